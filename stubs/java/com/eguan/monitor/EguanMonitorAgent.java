// Stand-in for the Eguan (Analysys) monitoring SDK: a plain stand-in, the calls do nothing.
package com.eguan.monitor;

import android.content.Context;

public class EguanMonitorAgent {

    private static final EguanMonitorAgent instance = new EguanMonitorAgent();

    public static EguanMonitorAgent getInstance() {
        return instance;
    }

    public void initEguan(Context context, String appKey, String channel) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }
}
