/*
 * Stand-in for the DiDi ride SDK's entry point. The ride service is not rebuilt: registering does
 * nothing and no ride page opens.
 */
package com.sdu.didi.openapi;

import android.content.Context;

import java.util.HashMap;

public class DIOpenSDK {
    public static void registerApp(Context context, String appId, String appSecret) {
    }

    public static void showDDPage(Context context, HashMap<String, String> params) {
    }
}
