/*
 * Runs on the main thread. For each message whose what is 2, it writes arg1 seconds into the
 * countdown label and re-evaluates the pay button state.
 */
package com.elnovia.ticket.ui.cinema;

import android.os.Handler;
import android.os.Message;

class CountDownHandler extends Handler {
    final PayConfirmActivity activity;

    CountDownHandler(PayConfirmActivity payConfirmActivity) {
        activity = payConfirmActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: // 刷新倒计时
                activity.tv_count_down.
                        setText(activity.formatCountDownTime(msg.arg1));
                activity.initPayBtnStatus();
                break;
        }
    }
}
