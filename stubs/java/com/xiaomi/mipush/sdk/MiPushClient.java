// Stand-in for the Xiaomi push SDK client: a plain stand-in, registration is only recorded.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        regId = appId + ":" + context.getPackageName();
        b_2.log("registerPush " + appId);
    }

    public static String getRegId(Context context) {
        return regId;
    }
}
