// Plain stand-in for the offer-wall SDK's self-updater (com.sellevo.dr.sdk.SdkUpdater, not served by any
// registry): there is no SDK server, so there is never an update.
package com.sellevo.dr.sdk;

import android.content.Context;

import com.sellevo.dr.http.ResultCallback;
import com.sellevo.dr.util.Logger;

public final class SdkUpdater {
    private SdkUpdater() {
    }

    public static void update(Context context, boolean silent, ResultCallback callback) {
        Logger.debug("SdkUpdater", "no SDK update");
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
