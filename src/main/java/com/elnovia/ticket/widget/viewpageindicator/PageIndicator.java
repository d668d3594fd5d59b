package com.elnovia.ticket.widget.viewpageindicator;

import android.support.v4.view.ViewPager;

/**
 * 跟随 ViewPager 翻页的指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager viewPager);

    void setCurrentItem(int item);

    /**
     * 指示器自己收到翻页事件后再转给这个监听
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 页数变了（适配器的数据变了）时重新绘制
     */
    void notifyDataSetChanged();

    /** 同 {@link #notifyDataSetChanged()} */
    void update();
}
