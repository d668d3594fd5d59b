// Stand-in for the Xiaomi push SDK client: a plain stand-in, registration is only logged.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        b_2.log("registerPush " + appId);
    }
}
