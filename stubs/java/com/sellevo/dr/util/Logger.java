// Stand-in for the offer-wall download SDK's com.sellevo.dr.util.Logger (not served by any registry).
package com.sellevo.dr.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "DRSdk";

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
