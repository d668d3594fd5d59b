/*
 * Stand-in for the Baidu location SDK's LocationClient. There is no device to locate: the only
 * location it ever delivers is the one a test sets with setLocation. Started clients' listeners get
 * it at once (and at start, if one is already set); with none set nothing is delivered.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LocationClient {
    private static final Set<BDLocationListener> started = new LinkedHashSet<BDLocationListener>();
    private static BDLocation current;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    /** For tests: the location every started client reports from now on; null delivers none. */
    public static void setLocation(BDLocation location) {
        current = location;
        if (location == null) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(started)) {
            listener.onReceiveLocation(location);
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started.addAll(listeners);
        if (current != null) {
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(current);
            }
        }
    }
}
