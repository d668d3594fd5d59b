// Stand-in for the offer-wall SDK's com.sellevo.dr.sdk.AdDownloader (not served by any registry): downloads and
// installs the ad app through com.sellevo.dr.pkg.
package com.sellevo.dr.sdk;

import android.content.Context;

import com.sellevo.dr.config.AppConstants;
import com.sellevo.dr.config.TargetApp;
import com.sellevo.dr.pkg.DownloadManager;
import com.sellevo.dr.util.Params;

public final class AdDownloader {
    private AdDownloader() {
    }

    public static void startDownload(Params params, Context context) {
        TargetApp app = new TargetApp();
        app.packageName = params.getString("process_name");
        app.title = params.getString("title");
        app.url = params.getString("url");
        AppConstants.targetApp = app;
        DownloadManager.getInstance(context.getApplicationContext()).startDownload(app.title, app.url, app.packageName);
    }
}
