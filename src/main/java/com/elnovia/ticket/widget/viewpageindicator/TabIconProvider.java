package com.elnovia.ticket.widget.viewpageindicator;

/**
 * 由 ViewPager 的适配器实现，给出每个标签页的图标
 */
public interface TabIconProvider {
    int getIconResId(int index);
}
