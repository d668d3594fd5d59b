package com.galrarel.qianbao.sdk.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class LogX {
    private static final LogX instance = new LogX();

    public static LogX getInstance() {
        return instance;
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
