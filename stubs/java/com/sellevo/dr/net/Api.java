// Plain stand-in for the offer-wall download SDK's ad-server API (com.sellevo.dr.net.Api). The ad service is not
// rebuilt: it takes no reports and hands back no report URL, so callers report nothing further.
package com.sellevo.dr.net;

import android.content.Context;

import com.sellevo.dr.http.ResultCallback;
import com.sellevo.dr.util.Logger;

public final class Api {
    private Api() {
    }

    public static void reportDownloadComplete(Context context, String packageName, ResultCallback callback) {
        Logger.debug("Api", "download complete: " + packageName);
        callback.onResult(null);
    }

    public static void reportInstallComplete(Context context, String packageName, ResultCallback callback) {
        Logger.debug("Api", "install complete: " + packageName);
        callback.onResult(null);
    }
}
