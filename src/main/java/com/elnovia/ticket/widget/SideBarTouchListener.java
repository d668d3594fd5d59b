package com.elnovia.ticket.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 手指拖动电影列表时打开侧边栏的状态提示；不消费事件，列表照常滚动
 */
class SideBarTouchListener implements View.OnTouchListener {
    private final SideBar sideBar;

    SideBarTouchListener(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                sideBar.lastTouchY = (int) event.getRawY();
                sideBar.tipEnabled = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sideBar.hideHandler.postDelayed(sideBar.hideRunnable, ScrollHandler.HIDE_DELAY);
                break;
            default:
                break;
        }
        return false;
    }
}
