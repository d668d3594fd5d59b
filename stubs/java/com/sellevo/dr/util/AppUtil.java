// Stand-in for the offer-wall download SDK's com.sellevo.dr.util.AppUtil (not served by any registry).
package com.sellevo.dr.util;

public final class AppUtil {
    /** Set once the SDK has been started for a user (com.sellevo.dr.sdk.b_2). */
    public static boolean initialized;

    private AppUtil() {
    }
}
