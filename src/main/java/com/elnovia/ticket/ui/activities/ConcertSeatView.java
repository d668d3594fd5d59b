/*
 * Draws a grid of seat bitmaps from a flat list of seat records stored row by row, lets the user
 * pan with one finger and pinch-zoom with two, and toggles seat selection on a tap.
 * setRowAndColumn must be called before setSeatInfos, because setSeatInfos sizes the seats from
 * the row and column counts and the view height, then scales the bitmaps and redraws. The touch
 * handler keeps shared state across events: offsets, the last finger position, the finger count
 * and the tap flag. onDraw reads the offsets and the scaled bitmaps. Selecting a seat sets its
 * type to 5, and deselecting restores its original type. Lover seats are a type 3 left half next
 * to a type 6 right half, and they are selected and deselected as a pair.
 */
package com.elnovia.ticket.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.ConcertSeatInfo;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtil;
import com.elnovia.ticket.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class ConcertSeatView extends View {
    /**
     * Seat at row j, column i sits at index j * column_count + i, and its type chooses the bitmap
     * drawn for it.
     */
    private List<ConcertSeatInfo> seatInfos = new ArrayList(); // 座位数据
    private Paint paint = new Paint();
    private int row_count = 0; // 总行数
    private int column_count = 0; // 总列数
    /**
     * Fit size computed in setSeatInfos; rescaleBitmaps keeps imgSize between this and five times
     * this.
     */
    private float imgSizeOriginal = 0; // 图片原始大小
    private float imgSize = 0; // 图片宽高
    /**
     * Cell pitch, always 1.5 times imgSize, so half an image of spacing separates neighbouring
     * seats.
     */
    private float itemSize = 0; // 座位单元大小
    /**
     * Running sum of zoom increments, clamped to the range 0 to 4 * imgSizeOriginal.
     */
    private float zoomLevel = 0; // 缩放系数
    /**
     * Last zoom step, which is the change in finger spacing divided by 20; fingers moving 40 px
     * further apart give +2 px of image size.
     */
    private float zoomModel = 0; // 缩放增量
    private float first_time_model = 0;
    /**
     * Scaled in init, then recomputed in setSeatInfos so that the grid is centred horizontally.
     */
    private int paddingLeft = 20; // 填充大小
    private int paddingTop = 20;
    private int headSize = 0; // 头部高度
    private float textSizeOriginal = 10; // 头部字体大小
    private float maxTextSize = 30;
    /**
     * Selected seat indices kept as decimal strings, the same form seatIndexAt returns, so
     * contains and equals compare directly.
     */
    private List<String> seleIndex; // 已选座位索引
    private int maxSeleSize = 6; // 最大选座数量
    private SeatSelectListener listener; // 监听器
    /**
     * The originals are decoded once in init; the scaled copies on the next line are rebuilt by
     * rescaleBitmaps on every zoom step.
     */
    private Bitmap pickupBmp, availableBmp, loverBmp, noneBmp, soldBmp; // 原始图片
    private Bitmap pickup, available, lover, none, sold; // 缩放后的图片
    private Canvas canvas;
    private float screen_width, screen_height, view_width, view_height; // 屏幕大小与座位视图大小
    /**
     * The offsets are clamped to at most 0 by getxOffset and getyOffset, so the grid can only move
     * left or up from its home position.
     */
    private float xOffset, yOffset, xOriginal, yOriginal; // 位移量，原始坐标
    private float oldDist, newDist; // 用于判断缩放的临时变量(手指落下时的距离，手指滑动时的距离)
    /**
     * Seat under the finger at ACTION_DOWN; a tap counts only if ACTION_UP lands on the same seat.
     */
    private String oldClick; // 用于判断点击事件 (按下时的座位，抬起时的座位)
    private String newClick;
    /**
     * Cleared by disableTouch; onTouchEvent then ignores every event.
     */
    private boolean touch = true; // 是否响应触摸
    private int fingerCount = 0; // 按下的手指个数
    /**
     * Set when a second finger lifts, so the next one-finger move re-anchors on the finger that
     * stayed down.
     */
    private boolean ifZoomComplete = false;
    /**
     * Positions of pointers 0 and 1 captured at ACTION_POINTER_UP.
     */
    private float xa, ya, xb, yb; // 用于获得两手指最后的位置
    private boolean ifClick = false;
    private final int MAX_PAIR_SELECTED_SIZE = 3; // 已选座位达到此数量时不能再选情侣座
    private boolean showScreenCenter = false;
    private final String screenCenterText = "\u94f6\u5e55\u4e2d\u592e";
    private Context context;

    /**
     * Seat data is not available yet; it arrives later through setRowAndColumn and setSeatInfos.
     */
    public ConcertSeatView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ConcertSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Nothing is drawn until both counts are nonzero. Each image is shifted by a quarter of
     * imgSize so that it sits centred in its 1.5 * imgSize cell: (1.5 - 1) / 2 = 0.25. For
     * example, with imgSize 40 and itemSize 60, column 2 is drawn at paddingLeft + xOffset + 10 +
     * 120.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;

        if (row_count != 0 && column_count != 0) {

            Bitmap bitmap;
            // 画座位
            for (int j = 0; j < row_count; j++) {
                for (int i = 0; i < column_count; i++) {
                    // The list must hold at least row_count * column_count entries. Types 3 and 6
                    // share the lover bitmap, and any unknown type is drawn with the picked
                    // bitmap.
                    switch (seatInfos.get(j * column_count + i).getType()) {
                    case 1:
                        // 可选座位
                        bitmap = available;
                        break;
                    case 2:
                        // 已售出
                        bitmap = sold;
                        break;
                    case 3:
                        // 可选情侣座左边
                        bitmap = lover;
                        break;
                    case 4:
                        // 非座
                        bitmap = none;
                        break;
                    case 5:
                        // 玩家选择的座位
                        bitmap = pickup;
                        break;
                    case 6:
                        // 可选情侣座右边
                        bitmap = lover;
                        break;
                    default:
                        // 错误，默认为已选座
                        bitmap = pickup;
                        break;
                    }

                    // 设置行间距及偏移量
                    this.canvas.drawBitmap(
                            bitmap,
                            paddingLeft + xOffset + imgSize * 0.25f
                                    + i * itemSize,
                            headSize + yOffset + imgSize * 0.25f + paddingTop
                                    + j * itemSize, null);
                }

            }
            // 画座位描述文字
            paint.setColor(this.context.getResources().getColor(
                    R.color.color_9c9c9c));
            // Label size follows the zoom ratio imgSize / imgSizeOriginal and is capped at
            // maxTextSize. With a scaled base of 20 and a zoom of 2x, the size is 40, which is
            // under a cap of 60.
            paint.setTextSize(Math.min(textSizeOriginal * imgSize
                    / imgSizeOriginal, maxTextSize));
            for (int j = 0; j < row_count; j++) {
                // Each row's label is taken from its first seat; a null label or one equal to "ZL"
                // is skipped.
                if (seatInfos.get((j) * column_count).getRowContent() != null && !seatInfos.get((j) * column_count).getRowContent().trim().equals("ZL")) {
                    Rect bounds = new Rect();
                    paint.getTextBounds(seatInfos.get((j) * column_count)
                            .getRowContent(), 0, seatInfos.get((j) * column_count).getRowContent()
                            .length(), bounds);
                    // x is 0 and ignores xOffset, so the labels stay at the left edge while the
                    // grid pans sideways. The baseline is the row top plus (itemSize - text
                    // height) / 2 plus the text height, which centres the text vertically in the
                    // row.
                    this.canvas.drawText(seatInfos.get((j) * column_count).getRowContent(), 0, j
                            * itemSize + yOffset + headSize + paddingTop + (itemSize - bounds.height()) / 2f + bounds.height(),
                            paint);
                }

            }

            TraceLog.begin();
            TraceLog.logEvent();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 屏幕触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so the view keeps receiving the rest of each gesture.
        if (touch) {
            // Masking the action lets pointer-down and pointer-up events match whatever the
            // pointer index is.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 第一只手指按下事件

                TraceLog.begin();
                TraceLog.logEvent();
                // 记录第一只手最后的位置
                xOriginal = event.getX();
                yOriginal = event.getY();
                // A fresh gesture resets the finger count and the pan anchor.
                fingerCount = 1;

                // 判断是否处于缩放功能
                ifZoomComplete = false;

                // 记录单击时手指落下的位置所对应的座位
                oldClick = seatIndexAt(event);
                // The tap stays possible until a second finger arrives or the finger moves more
                // than 5 px.
                ifClick = true;

                TraceLog.begin();
                new StringBuilder("xOriginal:").append(xOriginal)
                        .append(":yOriginal:").append(yOriginal);
                TraceLog.logEvent();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 处理多点触摸
                TraceLog.begin();
                TraceLog.logEvent();
                // 增加手指个数
                fingerCount = fingerCount + 1;
                // 计算两只手指最初的距离
                oldDist = spacing(event);
                // A second finger cancels the pending tap.
                ifClick = false;
                ifZoomComplete = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 处理滑动事件
                TraceLog.begin();
                TraceLog.logEvent();
                // Pinch path: if the spacing grows from 200 to 240, zoomModel is 2 and the images
                // grow by 2 px. The break inside this branch skips the offset clamping below.
                if (fingerCount >= 2) {
                    // 处理缩放事件：计算两只手指当前的距离
                    newDist = spacing(event);

                    TraceLog.begin();
                    new StringBuilder("ACTION_MOVE:xOriginal:")
                            .append(event.getX(0)).append(":yOriginal:")
                            .append(event.getY(0)).append(":xOriginal:")
                            .append(event.getX(1)).append(":yOriginal:")
                            .append(event.getY(1));
                    TraceLog.logEvent();

                    // 得出缩放比例 20 是缩放因数 zoomModel 是缩放增量
                    zoomModel = (newDist - oldDist) / 20;
                    // 调整座位图片信息
                    zoomLevel = zoomLevel + zoomModel;
                    // 限制缩放极限
                    if (zoomLevel <= 0) {
                        zoomLevel = 0;
                    }
                    if (zoomLevel >= imgSizeOriginal * 4) {
                        zoomLevel = imgSizeOriginal * 4;
                    }

                    // 每次滑动后记录最新距离，用于下次比较判断缩放
                    oldDist = newDist;
                    TraceLog.begin();
                    new StringBuilder("zoomLevel:").append(zoomModel);
                    TraceLog.logState();

                    // 在缩放因数发生变化时重绘座位视图
                    if (zoomModel != 0) {
                        // 重绘座位
                        rescaleBitmaps();
                        invalidate();
                    }
                    break;
                } else {
                    // 缩放结束后的第一次滑动，取抬起前留下的那只手指的位置作为上次坐标
                    if (ifZoomComplete) {
                        // After a pinch, pointer 0 may be either of the two fingers. Its x is
                        // compared, within 2 px, with the saved positions to pick the finger that
                        // stayed down, so the grid does not jump by the distance between the
                        // fingers. Subtracting 1 makes an unmoved finger yield a 1 px delta.
                        xOriginal = Math.abs(event.getX(0) - xa) < 2 ? xa : xb;
                        xOriginal = xOriginal - 1;
                        yOriginal = Math.abs(event.getY(0) - ya) < 2 ? ya : yb;
                        yOriginal = yOriginal - 1;
                        // 将是否完成缩放标识置为false
                        ifZoomComplete = false;
                    }

                    TraceLog.begin();
                    new StringBuilder("ACTION_MOVE:xOriginal:")
                            .append(event.getX(0)).append(":yOriginal:")
                            .append(event.getY(0));
                    TraceLog.logEvent();

                    // 根据距上次滑动事件移动的位置，算出每次位图左上角应该在的位置
                    xOffset = xOffset + (event.getX() - xOriginal);
                    yOffset = yOffset + (event.getY() - yOriginal);
                    TraceLog.begin();
                    new StringBuilder("xOffset=").append(xOffset)
                            .append(";yOffset=").append(yOffset);
                    TraceLog.logState();
                    // 移动距离超过5像素后，将不会被触发为点击事件
                    if (Math.abs(event.getX() - xOriginal) > 5
                            || Math.abs(event.getY() - yOriginal) > 5) {
                        ifClick = false;
                    }

                }

                // 限定拖动范围，防止被拖出屏幕
                xOffset = getxOffset();
                yOffset = getyOffset();
                // 重新赋值操作移动位置后第一只手指的新位置
                xOriginal = event.getX();
                yOriginal = event.getY();

                TraceLog.begin();
                new StringBuilder("xOffset:").append(xOffset).append(";yOffset:")
                        .append(yOffset);
                TraceLog.logState();

                // No redraw happens while the grid is back at its home position of 0, 0.
                if (xOffset != 0 || yOffset != 0) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 处理多点松开事件
                TraceLog.begin();
                TraceLog.logEvent();

                // 减少手指个数
                fingerCount = fingerCount - 1;
                ifZoomComplete = true;
                xa = event.getX(0);
                ya = event.getY(0);
                xb = event.getX(1);
                yb = event.getY(1);

                TraceLog.begin();
                new StringBuilder("ACTION_POINTER_UP:xOriginal:")
                        .append(event.getX(0)).append(":yOriginal:")
                        .append(event.getY(0)).append(":xOriginal:")
                        .append(event.getX(1)).append(":yOriginal:")
                        .append(event.getY(1));
                TraceLog.logEvent();

                xOffset = getxOffset();
                yOffset = getyOffset();
                // 重新赋值操作移动位置后第一只手指的新位置
                xOriginal = event.getX();
                yOriginal = event.getY();

                TraceLog.begin();
                new StringBuilder("xOffset:").append(xOffset).append(";yOffset:")
                        .append(yOffset);
                TraceLog.logState();

                if (xOffset != 0 || yOffset != 0) {
                    invalidate();
                }
                break;
            // Only the last finger going up can complete a tap.
            case MotionEvent.ACTION_UP:

                TraceLog.begin();
                TraceLog.logEvent();

                // 处理点击选座
                onSeatSelected(event);

                break;
            }
        }
        return true;
    }

    /**
     * 计算两手指间的距离
     */
    private static float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; the event must have at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * 根据触摸的位置判断是否选择某个座位
     */
    private void onSeatSelected(MotionEvent event) {
        // A tap needs ifClick to be still set, the same seat at down and up, and that seat to be
        // inside the grid ("-1" means outside).
        fingerCount = 0;
        if (ifClick) {

            // 判断当前松开手指位置所对应座位
            newClick = seatIndexAt(event);

            TraceLog.begin();
            new StringBuilder("oldClick:").append(oldClick).append(":newClick:")
                    .append(newClick);
            TraceLog.logEvent();

            // 先进行是否选择位置处理
            if (newClick.equals(oldClick) && !newClick.equals("-1")) {
                // Tapping a selected seat deselects it, along with its lover partner if that
                // partner is selected.
                if (seleIndex.contains(newClick)) {
                    // 如果点击的是已选择的座位,则取消
                    deselectSeat(Integer.valueOf(newClick));
                    deselectPairedSeat(Integer.valueOf(newClick));
                } else {
                    // At the limit, a toast reports maxSeleSize and nothing changes.
                    if (seleIndex.size() >= maxSeleSize) {
                        CommonUtils.showToast(CommonUtils.formatString(
                                R.string.str_concert_seat_error, new Object[]{maxSeleSize}));
                    } else {
                        // 没有达到选择座位的上限时能做选择动作
                        if (seatInfos.get(Integer.valueOf(newClick)).getType() == 1) {
                            // 普通座位做选择动作
                            selectSeat(Integer.valueOf(newClick));
                        } else if (seatInfos.get(Integer.valueOf(newClick))
                                .getType() == 3) {
                            // 情侣座位的左边
                            if (Integer.valueOf(newClick) + 1 <= seatInfos
                                    .size() - 1) {
                                // 右边有位置
                                if (seatInfos.get(
                                        Integer.valueOf(newClick) + 1).getType() == 6) {
                                    // 右边是情侣座
                                    if (seleIndex.size() >= MAX_PAIR_SELECTED_SIZE
                                            || seleIndex.size() + 2 > maxSeleSize) {
                                        // A pair is refused when 3 or more seats are already
                                        // chosen, or when two more seats would pass the limit.
                                        // With a limit of 6, selecting a pair with 3 already
                                        // selected fails because 3 >= 3, while 2 selected passes
                                        // because 4 <= 6.
                                        CommonUtils
                                                .showToast(CommonUtils.formatString(
                                                        R.string.str_concert_seat_error,
                                                        new Object[]{maxSeleSize}));
                                    } else {
                                        // 选左边同时选择右边
                                        selectSeat(Integer.valueOf(newClick));
                                        // Both halves go into seleIndex, so each one counts toward
                                        // maxSeleSize.
                                        selectSeat(Integer.valueOf(newClick) + 1);
                                    }
                                } else {
                                    // 右边不是情侣座
                                    CommonUtils.showToast(R.string.str_seat_rule);
                                }
                            } else {
                                // 右边没有位置
                                CommonUtils.showToast(R.string.str_seat_rule);
                            }
                        } else if (seatInfos.get(Integer.valueOf(newClick))
                                .getType() == 6) {
                            // 选择的座位是情侣座右边的位置
                            if (Integer.valueOf(newClick) - 1 >= 0) {
                                // 左边有位置
                                if (seatInfos.get(Integer.valueOf(newClick) - 1)
                                        .getType() == 3) {
                                    // 左边是情侣座
                                    if (seleIndex.size() >= MAX_PAIR_SELECTED_SIZE
                                            || seleIndex.size() + 2 > maxSeleSize) {
                                        // Same pair rule as for the left half, but with a
                                        // different toast string.
                                        CommonUtils
                                                .showToast(R.string.str_seat_error);
                                    } else {
                                        // 选右边同时选择左边
                                        selectSeat(Integer.valueOf(newClick));
                                        // The partner check reads the current type, so a left half
                                        // already selected (type 5) is not treated as type 3.
                                        selectSeat(Integer.valueOf(newClick) - 1);
                                    }
                                } else {
                                    // 左边不是情侣座
                                    CommonUtils.showToast(R.string.str_seat_rule);
                                }
                            } else {
                                // 左边没有位置
                                CommonUtils.showToast(R.string.str_seat_rule);
                            }
                        }

                    }

                }
            }
        }

        // Redraws on every ACTION_UP, including when a sold seat or a non-seat was tapped and
        // nothing changed.
        invalidate();

    }

    /**
     * Base sizes are multiplied by the screen scale; headSize starts at 0 and so stays 0. Of the
     * screen size read here, only the width is used later, in setSeatInfos.
     */
    private void init() {

        // 初始化座位状态索引
        seleIndex = new ArrayList();

        // 取得屏幕大小
        screen_width = ScreenUtil.getScreenWidth();
        screen_height = ScreenUtil.getScreenHeight();

        // 根据比例适配字体大小
        textSizeOriginal = textSizeOriginal * ScreenUtil.getScale();
        paddingLeft = (int) (paddingLeft * ScreenUtil.getScale());
        paddingTop = (int) (paddingTop * ScreenUtil.getScale());
        headSize = (int) (headSize * ScreenUtil.getScale());
        maxTextSize = maxTextSize * ScreenUtil.getScale();

        // 加载原始图片
        pickupBmp = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                R.drawable.seat_already_pick_up);
        availableBmp = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                R.drawable.seat_can_pick_up);
        loverBmp = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                R.drawable.seat_lover);
        noneBmp = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                R.drawable.seat_none);
        soldBmp = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                R.drawable.seat_sold);

    }

    /**
     * 取消某个情侣座后，同时取消已选中的另一半情侣座
     */
    private void deselectPairedSeat(int selectedSeatIndex) {
        // 如果选择的是情侣座左边则判断右边有没有被选到如果有取消右边的选择
        if (seatInfos.get(selectedSeatIndex).getOriginalType() == 3) {
            // Compares original types because a selected partner's current type is 5. The bounds
            // check guards the last index, and only a partner that is actually selected gets
            // deselected.
            if (selectedSeatIndex + 1 <= seatInfos.size() - 1
                    && seatInfos.get(selectedSeatIndex + 1).getOriginalType() == 6) {
                // 如果右边是情侣座并且右边已经被选中了则取消选择
                if (seleIndex.contains(String.valueOf(selectedSeatIndex + 1))) {
                    deselectSeat(selectedSeatIndex + 1);
                }
            }
        }

        // 如果选择的是情侣座右边则判断左边有没有被选到如果有取消左边的选择
        if (seatInfos.get(selectedSeatIndex).getOriginalType() == 6) {
            // Mirror of the left-half case, bounded at index 0.
            if (selectedSeatIndex - 1 >= 0
                    && seatInfos.get(selectedSeatIndex - 1).getOriginalType() == 3) {
                // 如果左边是情侣座并且左边已经被选中了则取消选择
                if (seleIndex.contains(String.valueOf(selectedSeatIndex - 1))) {
                    deselectSeat(selectedSeatIndex - 1);
                }
            }
        }
    }

    /**
     * 重新取得并设置座位图片的大小
     */
    private void rescaleBitmaps() {
        // Applies the last zoom step and clamps imgSize to the range imgSizeOriginal to 5 *
        // imgSizeOriginal; itemSize then follows at 1.5 times.
        imgSize = imgSize + zoomModel;

        // 限制缩放极限
        if (imgSize <= imgSizeOriginal) {
            imgSize = imgSizeOriginal;
        } else if (imgSize >= imgSizeOriginal * 5) {
            imgSize = imgSizeOriginal * 5;
        }
        itemSize = imgSize * 1.5f;

        TraceLog.begin();
        new StringBuilder("zoomLevel=").append(zoomModel).append(":imgSize=")
                .append(imgSize).append(":imgSizeOriginal=")
                .append(imgSizeOriginal);
        TraceLog.logState();
        // All five scaled bitmaps are created again on each call, at imgSize truncated to int;
        // imgSize 40.7 gives 40 px images on a 61.05 px pitch.
        pickup = Bitmap
                .createScaledBitmap(pickupBmp, (int) imgSize, (int) imgSize,
                        true);
        available = Bitmap.createScaledBitmap(availableBmp, (int) imgSize,
                (int) imgSize, true);
        lover = Bitmap.createScaledBitmap(loverBmp, (int) imgSize,
                (int) imgSize, true);
        none = Bitmap.createScaledBitmap(noneBmp, (int) imgSize, (int) imgSize,
                true);
        sold = Bitmap.createScaledBitmap(soldBmp, (int) imgSize, (int) imgSize,
                true);
    }

    public final void disableTouch() {
        // There is no call here that re-enables touch.
        touch = false;
    }

    /**
     * 设置选座限制座位数
     */
    public final void setMaxSeleNum(int num) {
        // Lowering the limit leaves seats that are already selected untouched.
        this.maxSeleSize = num;
    }

    /**
     * 设置选座区域的行列数
     */
    public final void setRowAndColumn(int row, int column) {
        // Must come before setSeatInfos, which divides by these counts.
        this.row_count = row;
        this.column_count = column;
    }

    /**
     * 设置选座的监听器
     */
    public final void setListener(SeatSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 根据点击屏幕的坐标取得所点击的座位索引
     */
    private String seatIndexAt(MotionEvent event) {
        // Removes padding, header and offset to get grid coordinates, then scans the cells. Strict
        // comparisons mean a point exactly on a cell border falls in no cell. The whole cell,
        // spacing included, counts as a hit. With itemSize 60, tempX 130 gives column 2.
        float tempX = event.getX() - paddingLeft - xOffset;
        float tempY = (event.getY() - yOffset) - headSize - paddingTop;

        for (int j = 0; j < row_count; j++) {
            for (int i = 0; i < column_count; i++) {
                if (0 + i * itemSize < tempX && tempX < i * itemSize + itemSize
                        && 0 + j * itemSize < tempY
                        && tempY < j * itemSize + itemSize) {

                    return new StringBuilder().append(j * column_count + i).toString();
                }
            }
        }
        // Returned for points outside every cell, such as in the padding or in the row-label
        // column.
        return "-1";
    }

    /**
     * Public deselection; an index that is not selected is ignored.
     */
    public final void deselectSeatById(String seatIndex) {
        if (seleIndex.contains(seatIndex)) {
            deselectSeat(Integer.valueOf(seatIndex));
            deselectPairedSeat(Integer.valueOf(seatIndex));
            invalidate();
        }
    }

    /**
     * 选择某个座位
     */
    private void selectSeat(int selectedSeatIndex) {
        // Callers only pass seats that are not yet selected, since the add has no duplicate check.
        // The seat is marked as picked (type 5).
        seleIndex.add(String.valueOf(selectedSeatIndex));
        seatInfos.get(selectedSeatIndex).setType(5);
        // 监听
        if (listener != null) {
            // Selection is reported through the interface's only callback, the same one used on
            // deselection.
            listener.onSeatDeselected(String.valueOf(selectedSeatIndex));
        }
    }

    /**
     * 取消某个座位
     */
    private void deselectSeat(int selectedSeatIndex) {
        // 从队列中清除指定的座位
        seleIndex.remove(seleIndex.indexOf(String.valueOf(selectedSeatIndex)));
        // 恢复操作
        seatInfos
                .get(selectedSeatIndex)
                .setType(seatInfos.get(selectedSeatIndex).getOriginalType());
        // 监听
        if (listener != null) {
            // Every caller first checks seleIndex.contains, since indexOf would give -1 and
            // remove(-1) throws. The seat has already been removed above and reset to its original
            // type.
            listener.onSeatDeselected(String.valueOf(selectedSeatIndex));
        }
    }

    public final void setSeatInfos(List<ConcertSeatInfo> seat) {
        // The list is kept by reference, so getSeatInfos returns this same list with the selection
        // types written into it.
        seatInfos = seat;
        view_width = screen_width;
        // getHeight is 0 before layout, so this call has to come after the view is measured.
        view_height = getHeight();

        // 初始化座位大小
        imgSize = Math.min((view_width - paddingLeft * 2)
                / (column_count + column_count * 0.5f),
                (view_height - headSize - paddingTop)
                        / (row_count + row_count * 0.5f));
        imgSizeOriginal = imgSize;
        itemSize = imgSize * 1.5f;
        // 重新取得边距
        paddingLeft = (int) (paddingLeft + (view_width - paddingLeft * 2 - itemSize
                * column_count) / 2f);
        first_time_model = imgSizeOriginal;

        rescaleBitmaps();
        invalidate();
    }

    /**
     * 缩放图片时根据缩放幅度调整位移位置
     */
    private float getxOffset() {
        // 处理位移
        float xOffset_min = 0;
        // The minimum offset puts the right edge of the last column on the view's right edge:
        // paddingLeft + xOffset_min + column_count * itemSize equals getWidth(). When the grid
        // fits inside the view, no horizontal pan is allowed.
        if (getWidth() > itemSize * column_count + paddingLeft) {
            xOffset_min = 0;
        } else {
            xOffset_min = -(itemSize * column_count - getWidth() + paddingLeft);
        }
        if (xOffset >= 0) {
            xOffset = 0;
        } else {
            if (xOffset <= xOffset_min) {
                xOffset = xOffset_min;
            }
        }
        return xOffset;
    }

    /**
     * 缩放图片时根据缩放幅度调整位移位置
     */
    private float getyOffset() {
        // 处理位移
        float yOffset_min = 0;
        // At the minimum, the grid's bottom sits half a view height below headSize + paddingTop.
        // With itemSize 60, 20 rows and a height of 800, the minimum is -(1200 - 400) = -800.
        if (getHeight() > itemSize * row_count + headSize + paddingTop) {
            yOffset_min = 0;
        } else {
            yOffset_min = -(itemSize * row_count - getHeight() * 0.5f - 0);
        }
        if (yOffset >= 0) {
            yOffset = 0;
        } else {
            if (yOffset <= yOffset_min) {
                yOffset = yOffset_min;
            }
        }
        return yOffset;
    }

    /**
     * Same list that was passed to setSeatInfos, with selected seats showing type 5.
     */
    public final List<ConcertSeatInfo> getSeatInfos() {
        return seatInfos;
    }

    /**
     * Called with the seat index string on both select and deselect.
     */
    public interface SeatSelectListener {
        void onSeatDeselected(String seatIndex);
    }

}
