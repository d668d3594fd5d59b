/*
 * Builds a one-entry map holding a fixed version string, hands it to a hotfix report call for the
 * given application, then logs that the device is active.
 */
package com.ta.utdid2.device;

import android.app.Application;

import com.a.a.a.a.a_2;
import com.taobao.sophix.d.b_2;

import java.util.HashMap;
import java.util.Map;

public class SophixInvoker {

    private final static String TAG = "SophixInvoker";

    // Reports hotfix activation with the SDK version to the Alicloud service.
    public static void invokeAlicloudReport(Application application) {
        Map<String, Object> sophixMap = new HashMap<>();
        // The key is the enum constant's toString text, and the version is a hard-coded literal.
        sophixMap.put(a_2.b_2.AMS_EXTINFO_KEY_VERSION.toString(), "3.1.0");
        a_2.a(application, a_2.c.AMS_HOTFIX, sophixMap);
        // Runs only after the report call returns; if that call throws, this line is skipped.
        b_2.a(TAG, "device is active.");
    }

}
