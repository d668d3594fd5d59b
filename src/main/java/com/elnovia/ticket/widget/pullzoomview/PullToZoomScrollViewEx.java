package com.elnovia.ticket.widget.pullzoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 头部可下拉放大的 ScrollView：内容顶端是头部（背后的 zoomView 与上面的 headerView），下面是正文；
 * 滚到顶端继续下拉时头部变高、背景随之放大，松手恢复。
 */
public class PullToZoomScrollViewEx extends FrameLayout {

    /**
     * 滚动位置变化的监听
     */
    public interface OnScrollViewChangedListener {
        void onScrollViewChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * 实际滚动的 ScrollView，滚动时报告给监听
     */
    public static class InternalScrollView extends ScrollView {
        private OnScrollViewChangedListener onScrollViewChangedListener;

        public InternalScrollView(Context context) {
            super(context);
        }
        public void setOnScrollViewChangedListener(OnScrollViewChangedListener listener) {
            onScrollViewChangedListener = listener;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (onScrollViewChangedListener != null) {
                onScrollViewChangedListener.onScrollViewChanged(l, t, oldl, oldt);
            }
        }
    }

    /** 手指移动距离与头部增高之比 */
    private static final float FRICTION = 2.0f;

    private final InternalScrollView rootView;
    private final LinearLayout contentContainer;
    private final FrameLayout headerContainer;
    private View zoomView;
    private View headerView;
    private View scrollContentView;
    private int headerHeight;
    private float lastY = -1;
    private boolean zooming;
    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = new InternalScrollView(context);
        rootView.setOverScrollMode(OVER_SCROLL_NEVER);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        contentContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(contentContainer, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public InternalScrollView getPullRootView() {
        return rootView;
    }

    public void setZoomView(View zoomView) {
        if (this.zoomView != null) {
            headerContainer.removeView(this.zoomView);
        }
        this.zoomView = zoomView;
        headerContainer.addView(zoomView, 0, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (this.headerView != null) {
            headerContainer.removeView(this.headerView);
        }
        this.headerView = headerView;
        headerContainer.addView(headerView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (scrollContentView != null) {
            contentContainer.removeView(scrollContentView);
        }
        scrollContentView = contentView;
        contentContainer.addView(contentView);
    }

    /**
     * 头部（未放大时）的大小
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        headerHeight = params.height;
        headerContainer.setLayoutParams(params);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = height;
        headerContainer.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleZoom(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleZoom(event) || super.onTouchEvent(event);
    }

    private boolean handleZoom(MotionEvent event) {
        if (headerHeight <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (zooming || (dy > 0 && rootView.getScrollY() == 0)) {
                    int height = Math.max(headerHeight, headerHeight + Math.round(dy / FRICTION));
                    zooming = height > headerHeight;
                    setHeaderHeight(height);
                    return zooming;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    setHeaderHeight(headerHeight);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
