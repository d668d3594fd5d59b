package com.elnovia.ticket.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 侧边栏重绘后（消息 200）显示状态提示，并在 1.5 秒无滚动后隐藏
 */
class ScrollHandler extends Handler {
    static final int MSG_SHOW_TIP = 200;
    static final long HIDE_DELAY = 1500;

    private final SideBar sideBar;

    ScrollHandler(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SHOW_TIP) {
            sideBar.showTip();
            sideBar.hideHandler.removeCallbacks(sideBar.hideRunnable);
            sideBar.hideHandler.postDelayed(sideBar.hideRunnable, HIDE_DELAY);
        }
    }
}
