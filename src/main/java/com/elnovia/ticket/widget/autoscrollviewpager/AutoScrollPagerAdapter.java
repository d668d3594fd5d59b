package com.elnovia.ticket.widget.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图的适配器：子类按位置给出页面视图（移出屏幕的页面作为 convertView 重用）。getCount 可以大于真实
 * 页数（循环翻页），指示器按 getPageCount 画点。
 */
public abstract class AutoScrollPagerAdapter extends PagerAdapter {
    private final List<View> recycledViews = new ArrayList<View>();

    /**
     * 真实页数
     */
    public int getPageCount() {
        return getItemCount();
    }

    /** 同 {@link #getPageCount()} */
    public int getItemCount() {
        return 0;
    }

    /**
     * 第 position 页（循环翻页时为虚拟位置）的视图
     */
    public View getPageView(int position, View convertView, ViewGroup container) {
        return getItemView(position, convertView, container);
    }

    /** 同 {@link #getPageView(int, View, ViewGroup)} */
    public View getItemView(int position, View convertView, ViewGroup container) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getPageView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 数据变化后所有页面重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
