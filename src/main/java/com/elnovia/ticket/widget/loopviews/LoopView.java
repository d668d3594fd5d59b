package com.elnovia.ticket.widget.loopviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.elnovia.ticket.widget.loopviews.listener.OnLoopItemClickListener;

/**
 * 循环画廊：当前项居中，左右两边露出相邻项；左右滑动切换，首尾相接。点一项时切到它并回调
 * OnLoopItemClickListener。setScrollInterval 大于 0 时每隔这么多毫秒自动切到下一项。
 */
public class LoopView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private int currentIndex;
    private long scrollInterval;
    private float downX;
    private int dragOffset;
    private OnLoopItemClickListener onLoopItemClickListener;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (scrollInterval > 0 && getChildCount() > 1) {
                setCurrentIndex(currentIndex + 1);
                handler.postDelayed(this, scrollInterval);
            }
        }
    };
    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public LoopView setStartIndex(int index) {
        setCurrentIndex(index);
        return this;
    }

    /**
     * 自动切换的间隔（毫秒），0 为不自动切换
     */
    public LoopView setScrollInterval(long interval) {
        scrollInterval = interval;
        handler.removeCallbacks(autoScroll);
        if (interval > 0) {
            handler.postDelayed(autoScroll, interval);
        }
        return this;
    }

    public void setOnLoopItemClickListener(OnLoopItemClickListener listener) {
        onLoopItemClickListener = listener;
    }
    public void setCurrentIndex(int index) {
        int count = getChildCount();
        currentIndex = count == 0 ? 0 : ((index % count) + count) % count;
        requestLayout();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        currentIndex = 0;
    }

    /**
     * 第 i 项到当前项的距离（可为负），首尾相接
     */
    private int offsetOf(int i) {
        int count = getChildCount();
        int d = ((i - currentIndex) % count + count) % count;
        return d > count / 2 ? d - count : d;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int centerX = (right - left) / 2;
        int centerY = (bottom - top) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = centerX - w / 2 + offsetOf(i) * w + dragOffset;
            child.layout(x, centerY - h / 2, x + w, centerY + h / 2);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = Math.round(event.getX() - downX);
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
                int width = getChildCount() > 0 ? getChildAt(currentIndex).getWidth() : 0;
                if (Math.abs(event.getX() - downX) <= touchSlop) {
                    clickAt(event.getX(), event.getY());
                } else if (width > 0 && Math.abs(dragOffset) > width / 3) {
                    currentIndex = ((currentIndex + (dragOffset < 0 ? 1 : -1)) % getChildCount()
                            + getChildCount()) % getChildCount();
                }
                dragOffset = 0;
                requestLayout();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                requestLayout();
                return true;
            default:
                return true;
        }
    }

    private void clickAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                setCurrentIndex(i);
                if (onLoopItemClickListener != null) {
                    onLoopItemClickListener.onItemClick(i, child);
                }
                return;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(autoScroll);
        if (scrollInterval > 0) {
            handler.postDelayed(autoScroll, scrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
