package com.elnovia.ticket.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;

/**
 * 有中间布局容器的titlebar
 */
public class RedTitleBarLayout extends LinearLayout {
    LinearLayout leftLayout;
    TextView leftText;
    LinearLayout rightLayout;
    TextView rightText;
    LinearLayout right2Layout;
    TextView right2Button;
    TextView unreadText;
    FrameLayout rightFrame;

    TextView middleText;
    LinearLayout middleLayout;
    private LinearLayout titleLayout;
    /**
     * When false, both sides of the middle layout get the wider side width as padding, so the
     * middle content stays centred on the bar. When true, each side gets its own neighbour's
     * width, so the middle fills the gap between them. It is read only when a pending layout
     * listener fires.
     */
    private boolean fillMiddle = false;

    /**
     * 资源类型，文本or图像
     */
    public enum ContentType {
        IMAGE, TEXT, ALL
    }

    public RedTitleBarLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initViews(context);
    }

    public RedTitleBarLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflates straight into this view, so every lookup below searches this bar's own children.
     * The left layout and the right frame start hidden until a setter shows them.
     */
    public void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.title_layout_red, this);

        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        leftText = (TextView) view.findViewById(R.id.tv_left);
        leftLayout = (LinearLayout) view.findViewById(R.id.ll_left);
        leftLayout.setVisibility(View.GONE);

        rightText = (TextView) view.findViewById(R.id.tv_right);
        rightLayout = (LinearLayout) view.findViewById(R.id.ll_right);
        right2Layout = (LinearLayout) view.findViewById(R.id.right_layout2);
        rightFrame = (FrameLayout) view.findViewById(R.id.fl_right);
        unreadText = (TextView) view.findViewById(R.id.tv_unread_count);
        right2Button = (TextView) view.findViewById(R.id.right_button2);
        rightFrame.setVisibility(View.GONE);

        middleText = (TextView) view.findViewById(R.id.tv_middle);
        middleLayout = (LinearLayout) view.findViewById(R.id.ll_middle);

        // Side widths are only known after layout, so the padding waits for the first global
        // layout. The listener then removes itself so it runs once.
        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int paddingLeft = leftLayout.getWidth();
                        int paddingRight = rightLayout.getWidth();
                        if (fillMiddle) {
                            middleLayout.setPadding(paddingLeft, 0, paddingRight, 0);
                        } else {
                            // Example: left 120px and right 60px give 120px on both sides, which
                            // keeps the middle centred.
                            int padding = Math.max(paddingLeft, paddingRight);
                            middleLayout.setPadding(padding, 0, padding, 0);
                        }

                    }
                });
    }

    /**
     * 设置左边控件
     */
    public void setLeftResources(int res, ContentType type) {
        // Visibility depends only on res being positive. The type branch below runs either way.
        if (res <= 0) {
            leftLayout.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.VISIBLE);
        }

        if (type == ContentType.IMAGE) {
            // 如果传入的资源是图片，装换为Drawable
            Drawable draw = getResources().getDrawable(res);
            // setCompoundDrawables draws nothing unless the drawable already has bounds, so they
            // are set to its intrinsic size.
            draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
            leftText.setCompoundDrawables(draw, null, null, null);
        } else if (type == ContentType.TEXT) {
            // 传入的参数是文本内容
            leftText.setText(res);
        }
    }
    
    
    
    
    /**
     * 设置左边控件
     */
    public void setLeftResources(int res,String text, ContentType type) {
        // The left layout shows when either a positive res or a non-empty text is given.
        if (res <= 0 && TextUtils.isEmpty(text)) {
            leftLayout.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.VISIBLE);
        }

        // In this overload, IMAGE sets the resource as the background instead of a left compound
        // drawable.
        if (type == ContentType.IMAGE) {
            // 如果传入的资源是图片，设为背景
            leftText.setBackgroundResource(res);
        } else if (type == ContentType.TEXT) {
            // 传入的参数是文本内容
            leftText.setText(text);
        } else if (type == ContentType.ALL) {
            leftText.setText(text);
            Drawable draw = getResources().getDrawable(res);
            draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
            // ALL places the icon to the right of the text, 2dp apart.
            leftText.setCompoundDrawables(null, null, draw, null);
            leftText.setCompoundDrawablePadding((int) ScreenUtils.dpToPx(2));
        }
    }

    public void setLeftResourcesColor(int color) {
        leftText.setTextColor(color);
    }

    /**
     * 按两边控件宽度设置中间栏内边距，使中间栏居中
     */
    public void syncMiddlePadding() {
        // 防止中间栏位置偏移
        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int paddingLeft = leftLayout.getWidth();
                        int paddingRight = rightLayout.getWidth();
                        if (fillMiddle) {
                            middleLayout.setPadding(paddingLeft, 0, paddingRight, 0);
                        } else {
                            int padding = Math.max(paddingLeft, paddingRight);
                            middleLayout.setPadding(padding, 0, padding, 0);
                        }
                    }
                });
        if (titleLayout != null) {
            titleLayout.requestLayout();
        }
    }

    /**
     * 设置左边内边距
     */
    public void setLeftButtonPadding(int padding) {
        // The value is in dp and is applied to both left and right. Vertical padding is reset to
        // 0.
        leftText.setPadding((int) ScreenUtils.dpToPx(padding), 0, (int) ScreenUtils.dpToPx(padding),
                0);
    }

    /**
     * 设置中间空间内容
     */
    public void setMiddleResources(int res, ContentType type) {
        if (type == ContentType.IMAGE) {
            middleText.setBackgroundResource(res);
        } else if (type == ContentType.TEXT) {
            middleText.setText(res);
        }
    }

    public LinearLayout getLeftLayout() {
        return leftLayout;
    }

    public TextView getMiddText() {
        return middleText;
    }

    public LinearLayout getMiddleLayout() {
        return middleLayout;
    }

    public TextView getRight2Button() {
        return right2Button;
    }

    public TextView getRightButton() {
        return rightText;
    }

    public LinearLayout getTextLayout() {
        return titleLayout;
    }

    /**
     * Takes effect at the next layout that runs a padding listener: the initial one or one queued
     * by syncMiddlePadding.
     */
    public void setFillMiddle(boolean fill) {
        fillMiddle = fill;
    }

    public void setMiddResources(int res) {
        setMiddResources(CommonUtils.getString(res));

    }

    public void setMiddResources(String str) {
        middleText.setText(str);
    }
    
    
    public void setMiddResourcesColor(int color) {
        middleText.setTextColor(color);
        
    }

    /**
     * 设置中间部分的视图
     */
    public void setMiddleView(View view) {
        // The middle layout ends up holding only the given view, centred.
        middleLayout.removeAllViews();
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        middleLayout.addView(view, 0, param);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setOnRight2ClickListener(OnClickListener listener) {
        right2Layout.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        // The listener is attached to the whole right frame, not only the text, so the badge area
        // is clickable too.
        rightFrame.setOnClickListener(listener);
    }

    /**
     * 设置右边内边距
     */
    public void setRightButtonPadding(int padding) {
        rightText.setPadding((int) ScreenUtils.dpToPx(padding), 0,
                (int) ScreenUtils.dpToPx(padding), 0);
    }

    public void setRightResources(String str) {
        // A null or empty string hides the whole right frame.
        if (TextUtils.isEmpty(str)) {
            rightFrame.setVisibility(View.GONE);
        } else {
            rightFrame.setVisibility(View.VISIBLE);
        }
        rightText.setText(str);
    }

    public void setRight2Resources(String str) {
        // Only the button is hidden here. right2Layout keeps its visibility and click listener.
        if (TextUtils.isEmpty(str)) {
            right2Button.setVisibility(View.GONE);
        } else {
            right2Button.setVisibility(View.VISIBLE);
        }
        right2Button.setText(str);
    }

    public void setRightResourcesColor(int color) {
        rightText.setTextColor(color);

    }

    public void setRight2Resources(int res, ContentType type) {
        if (res <= 0) {
            right2Layout.setVisibility(View.GONE);
        } else {
            right2Layout.setVisibility(View.VISIBLE);
        }

        if (type == ContentType.IMAGE) {
            // 如果传入的资源是图片，装换为Drawable
            Drawable draw = getResources().getDrawable(res);
            draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
            right2Button.setCompoundDrawables(draw, null, null, null);
        } else if (type == ContentType.TEXT) {
            // 传入的参数是文本内容
            setRight2Resources(getResources().getString(res));
        }
    }

    /**
     * 设置右边控件
     */
    public void setRightResources(int res, ContentType type) {
        if (res <= 0) {
            rightFrame.setVisibility(View.GONE);
        } else {
            rightFrame.setVisibility(View.VISIBLE);
        }

        if (type == ContentType.IMAGE) {
            // 如果传入的资源是图片，装换为Drawable
            Drawable draw = getResources().getDrawable(res);
            draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
            rightText.setCompoundDrawables(draw, null, null, null);
        } else if (type == ContentType.TEXT) {
            // 传入的参数是文本内容
            setRightResources(getResources().getString(res));
        }
    }

    public void setRightResourcesVisibility(boolean isVisible) {
        if (isVisible) {
            rightFrame.setVisibility(View.VISIBLE);
        } else {
            rightFrame.setVisibility(View.GONE);
        }

    }

    /**
     * 设置未读消息的数量
     */
    public void setUnreadCount(int unread_num) {
        // Zero or negative counts hide the badge. Counts above 99 are capped to "99+" to keep the
        // badge short.
        if (unread_num > 0) {
            unreadText.setVisibility(View.VISIBLE);
            // 如果未读消息的数量大于99，显示99+
            if (unread_num > 99) {
                unreadText.setText("99+");
            } else {
                unreadText.setText(unread_num + "");
            }
        } else {
            unreadText.setVisibility(View.GONE);
        }

    }
}
