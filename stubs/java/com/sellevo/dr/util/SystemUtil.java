// Stand-in for the offer-wall download SDK's com.sellevo.dr.util.SystemUtil (not served by any registry).
package com.sellevo.dr.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sellevo.dr.config.TargetApp;

import java.util.List;

public final class SystemUtil {
    private SystemUtil() {
    }

    /** True for null and for a value whose text is blank. */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().trim().length() == 0;
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = manager.getRunningServices(Integer.MAX_VALUE);
        if (running != null) {
            for (ActivityManager.RunningServiceInfo info : running) {
                if (info.service.getClassName().equals(service.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void startService(Context context, Class<?> service) {
        context.startService(new Intent(context, service));
    }

    /** The ad app of the current download was installed: the SDK forgets it (the ad service is not rebuilt). */
    public static void onAppInstalled(Context context, TargetApp app) {
        Logger.debug("SystemUtil", "installed: " + app.packageName);
        app.packageName = null;
    }
}
