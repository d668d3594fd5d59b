package com.elnovia.ticket.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向翻页的容器：每个子视图占满一屏，左右拖动翻页，松手时停到最近的一页。
 * 拖动期间 dragging 为 true，外层的 LayersLayoutContainer 据此把横向手势交给它。
 */
public class ViewFlow extends ViewGroup {
    /** 是否有 ViewFlow 正在被拖动 */
    public static boolean dragging = false;

    private final Scroller scroller;
    private int currentScreen;
    private float lastX;
    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    /**
     * 多于一页时才能翻页
     */
    public boolean isFlingable() {
        return getChildCount() > 1;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        scrollTo(currentScreen * width, 0);
    }

    /**
     * 停到离当前位置最近的一页
     */
    public void snapToNearest() {
        int width = getWidth();
        if (width == 0) {
            return;
        }
        snapToScreen((getScrollX() + width / 2) / width);
    }

    public void snapToScreen(int screen) {
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        int dx = currentScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = event.getX();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                int x = getScrollX() + Math.round(lastX - event.getX());
                scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapToNearest();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        dragging = false;
        super.onDetachedFromWindow();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.LayoutParams(getContext(), attrs);
    }
}
