package com.elnovia.ticket.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 侧边栏停止滚动一段时间后，把状态提示向右滑出并隐藏
 */
class HideTipTask implements Runnable {
    private final SideBar sideBar;

    HideTipTask(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public void run() {
        if (sideBar.tipView == null || sideBar.tipView.getVisibility() != View.VISIBLE) {
            return;
        }
        sideBar.tipEnabled = false;
        sideBar.tipView.clearAnimation();
        Animation slideOut = new TranslateAnimation(0, sideBar.tipView.getWidth(), 0, 0);
        slideOut.setDuration(sideBar.animDuration);
        sideBar.tipView.setAnimation(slideOut);
        sideBar.tipView.setVisibility(View.GONE);
    }
}
