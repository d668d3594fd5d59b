// Plain stand-in for the offer-wall SDK's start call (com.sellevo.dr.sdk.b_2, not served by any registry). The ad
// service is not rebuilt: it keeps the user and the points listener but never awards points.
package com.sellevo.dr.sdk;

import android.content.Context;

import com.sellevo.dr.util.AppUtil;

public final class b_2 {
    static String userId;
    static a_2 listener;

    private b_2() {
    }

    public static void a(Context context, boolean showLog, String user) {
        userId = user;
        listener = context instanceof a_2 ? (a_2) context : null;
        AppUtil.initialized = true;
    }
}
