/*
 * Runs on the activity's Timer thread. Once a second it posts the remaining seconds to the
 * activity's handler as a what-2 message, then decrements the shared countDownSecond.
 */
package com.elnovia.ticket.ui.cinema;

import java.util.TimerTask;

class CountDownTask extends TimerTask {

    private final PayConfirmActivity activity;

    CountDownTask(PayConfirmActivity payConfirmActivity) {
        activity = payConfirmActivity;
    }

    @Override
    public void run() {
        // Starting from 3, the loop posts 3, 2, 1 and 0, then exits with the field at -1.
        while (activity.countDownSecond >= 0) {
            // 2: 刷新倒计时
            activity.handler.sendMessage(activity.handler.obtainMessage(
                    2, activity.countDownSecond, 0));
            activity.countDownSecond--;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
