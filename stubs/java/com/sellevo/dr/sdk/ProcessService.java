// Plain stand-in for the offer-wall SDK's background service (com.sellevo.dr.sdk.ProcessService, not served by
// any registry): it keeps the list of launchable running apps fresh when started.
package com.sellevo.dr.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sellevo.dr.util.ProcessHelper;

public class ProcessService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ProcessHelper.refresh(this);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
