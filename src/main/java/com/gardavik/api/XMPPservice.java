/*
 * Gives the login a started service: each start command calls ChatApi.startXmppLogin.
 * ChatApi.login and reloginXmpp start this service, and logout and reloginXmpp stop it.
 */
package com.gardavik.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gardavik.chat.Logging;

public class XMPPservice extends Service {
	
	private static final String TAG = "CHATSRV";
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service; it is driven only by start and
		// stop.
		return null;
	}
	
    @Override
    public void onCreate() {
            super.onCreate();
            Logging.d(TAG, "service created");
    }

    @Override
    public void onDestroy() {
            super.onDestroy();
            Logging.d(TAG, "service destroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// Runs on every startService call, including repeats while the service is already running,
    	// so each one starts another asynchronous login.
    	Logging.d(TAG, "service start");
    	ChatApi.startXmppLogin();
        return super.onStartCommand(intent, flags, startId);
    }

}
