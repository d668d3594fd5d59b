package com.elnovia.ticket.ui.concert;

import android.content.Context;

/**
 * 演唱会座位图全景图：打开 ui.activities.ThumbnailConcertSeatViewActivity。
 */
public class ThumbnailConcertSeatViewActivity {

    /**
     * @param context 上下文
     * @param data 座位图地址
     */
    public static void start(Context context, String data) {
        com.elnovia.ticket.ui.activities.ThumbnailConcertSeatViewActivity.launch(context, data);
    }
}
