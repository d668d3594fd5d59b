// Stand-in for the Xiaomi push SDK's logger setter (obfuscated name kept as the app names it):
// keeps the app's logger and hands it the SDK's messages.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.a.a.c.a_2;

public class b_2 {

    private static a_2 logger;

    public static void a(Context context, a_2 newLogger) {
        logger = newLogger;
    }

    static void log(String message) {
        if (logger != null) {
            logger.a(message);
        }
    }
}
