// Stand-in for the offer-wall download SDK's com.sellevo.dr.config.AppConstants (not served by any registry):
// holds the ad app that is being downloaded and installed.
package com.sellevo.dr.config;

public final class AppConstants {
    /** The ad app of the download in progress; its packageName is empty until a download starts. */
    public static TargetApp targetApp = new TargetApp();

    private AppConstants() {
    }
}
