package com.elnovia.ticket.testing;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric's network infos carry no type name, which a device's always do ("WIFI", "MOBILE"):
 * this gives each the name of its type, so that QBaoApplication can record the network type.
 */
@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {
    @RealObject
    private NetworkInfo realNetworkInfo;

    @Implementation
    protected String getTypeName() {
        return ConnectivityManager.getNetworkTypeName(realNetworkInfo.getType());
    }
}
