// Stand-in for the offer-wall download SDK's com.sellevo.dr.util.ProcessHelper (not served by any registry):
// keeps the list of running apps that can be launched.
package com.sellevo.dr.util;

import android.content.Context;

import com.sellevo.dr.pkg.AppInstaller;

import java.util.List;

public final class ProcessHelper {
    public static List launchable;

    private ProcessHelper() {
    }

    public static void refresh(Context context) {
        launchable = AppInstaller.getLaunchableProcesses(context);
    }
}
