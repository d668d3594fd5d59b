/*
 * Counts down once per second from a given number of seconds on a Handler, using a single shared
 * instance. start sets the remaining seconds and schedules a tick runnable. Each tick calls onTick
 * with the remaining seconds and reposts itself, until zero is reached, when onFinish runs and
 * stop clears the handler and runnable.
 */
package com.elnovia.ticket.utils;

import android.os.Handler;

/**
 * 倒计时工具类.
 */

public class CountdownHelper {

    public static CountdownHelper getInstance() {
        if (instance == null) {
            instance = new CountdownHelper();
        }
        return instance;
    }


    private static CountdownHelper instance = null;

    /**
     * Seconds still to report; decremented by each tick.
     */
    private int delaySeconds = 0;

    private Handler handler = null;

    private Runnable tickRunnable = null;

    /**
     * 开始倒计时
     *
     * @param callback UI界面实现的回调方法
     */
    public void start(final int delay, final Callback callback) {
        delaySeconds = delay;
        if (handler == null) {
            // Handler() binds to the calling thread's Looper, so start must be called on a thread
            // that has one, and ticks run on that thread.
            handler = new Handler();
        }
        if (tickRunnable == null) {
            // The runnable is created only when none exists, so it keeps the callback from the
            // start call that created it. A later start before stop resets the seconds but keeps
            // the earlier callback.
            tickRunnable = new Runnable() {
                public void run() {
                    // Example: start(3) gives onTick(3) after 1s, onTick(2) after 2s, onTick(1)
                    // after 3s, then onFinish after 4s. start(0) gives onFinish after 1s.
                    if (delaySeconds == 0) {
                        // 倒计时完成
                        callback.onFinish();
                        stop();
                    } else {
                        // 回调倒计时时间回调给UI界面自行处理
                        callback.onTick(delaySeconds);
                        delaySeconds--;
                        // onTick may have called stop, which nulls the handler, so the countdown
                        // then ends without reposting.
                        if (handler != null) {
                            handler.postDelayed(this, 1 * 1000);
                        }
                    }
                }
            };
        }
        // Clearing any pending tick first keeps repeated start calls from running two chains of
        // ticks at once.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, 1 * 1000);
    }

    /**
     * 停止计时
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            // Dropping both lets the next start build a new handler and a runnable bound to its
            // new callback.
            tickRunnable = null;
            handler = null;
        }
    }



    /**
     * 回调方法
     */
    public interface Callback {

        /**
         * 完成计时
         */
        void onFinish();

        /**
         * 倒计时回调
         * 参数seconds 剩余的秒数
         */
        void onTick(int seconds);
    }

}
