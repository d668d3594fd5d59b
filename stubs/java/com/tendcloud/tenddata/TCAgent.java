// Stand-in for the TalkingData analytics SDK: a plain stand-in that only logs what the app reports.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {

    private static final String TAG = "TCAgent";

    public static void init(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, eventId + " " + label);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
