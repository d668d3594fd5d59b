package com.sellevo.dr.pkg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellevo.dr.sdk.ProcessService;
import com.sellevo.dr.sdk.SdkUpdater;
import com.sellevo.dr.util.AppUtil;
import com.sellevo.dr.util.ProcessHelper;
import com.sellevo.dr.util.SystemUtil;

public class LocalAppContrast extends BroadcastReceiver {

    // 最后事件时间
    private static long lastEventTime = -1L;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
                || intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
                    && (lastEventTime == -1L || System.currentTimeMillis() - lastEventTime >= 3000L)) {

            if (!AppUtil.initialized) {
                SdkUpdater.update(context, true, null);
            }
            else {
                if (!SystemUtil.isServiceRunning(context, ProcessService.class)) {
                    SystemUtil.startService(context, ProcessService.class);
                }
                ProcessHelper.refresh(context);
            }
            lastEventTime = System.currentTimeMillis();
        }
    }
}
