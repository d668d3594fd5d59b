package com.elnovia.ticket.widget;

import android.view.View;
import android.widget.AbsListView;

/**
 * 电影列表滚动时按已滚过的高度占可滚动范围的比例移动侧边栏滑块
 */
class SideBarScrollListener implements AbsListView.OnScrollListener {
    private final SideBar sideBar;

    SideBarScrollListener(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            sideBar.hideHandler.postDelayed(sideBar.hideRunnable, ScrollHandler.HIDE_DELAY);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        if (first == null || sideBar.headerHeight <= 0) {
            return;
        }
        float scrolled = firstVisibleItem * sideBar.itemHeight - first.getTop();
        sideBar.scrollOffset = scrolled;
        sideBar.thumbOffset = Math.max(0, scrolled * sideBar.viewHeight / sideBar.headerHeight);
        sideBar.invalidate();
    }
}
