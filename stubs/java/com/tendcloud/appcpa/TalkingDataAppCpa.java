// Stand-in for the TalkingData ad-tracking (App CPA) SDK: a plain stand-in, the calls do nothing.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {

    public static void init(Context context, String appId, String channelId) {
    }

    public static void onRegister(String account) {
    }
}
