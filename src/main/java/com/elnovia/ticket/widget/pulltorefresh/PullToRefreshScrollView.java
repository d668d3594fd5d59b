package com.elnovia.ticket.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.elnovia.ticket.widget.MovieScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 包裹 ScrollView 的下拉刷新容器。滚动位置的变化先报给 setScrollChangeListener 设置的监听（标题栏用它
 * 渐变），再由它转给 setOnScrollChangeListener 加入的其他监听；没有前者时直接报给其他监听。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /**
     * 滚动位置变化的监听
     */
    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        default void onScrollPositionChanged(int l, int t, int oldl, int oldt) {
            onScrollChanged(l, t, oldl, oldt);
        }
    }

    /** 其他监听，由 scrollChangeListener 转发 */
    public final List<OnScrollChangeListener> scrollChangeListeners = new ArrayList<OnScrollChangeListener>();
    private OnScrollChangeListener scrollChangeListener;
    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        MovieScrollView scrollView = new MovieScrollView(context, attrs);
        scrollView.setScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                dispatchScrollChanged(l, t, oldl, oldt);
            }
        });
        return scrollView;
    }

    /**
     * 只下拉刷新
     */
    @Override
    protected Mode getDefaultMode() {
        return Mode.PULL_FROM_START;
    }

    private void dispatchScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollPositionChanged(l, t, oldl, oldt);
        } else {
            for (OnScrollChangeListener listener : new ArrayList<OnScrollChangeListener>(scrollChangeListeners)) {
                listener.onScrollPositionChanged(l, t, oldl, oldt);
            }
        }
    }

    public void setScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListeners.add(listener);
    }

    /**
     * 每次触摸与滚动停下时报告滚动位置
     */
    public void setOnScrollListener(MovieScrollView.OnScrollListener listener) {
        ((MovieScrollView) getRefreshableView()).setOnScrollListener(listener);
    }
}
