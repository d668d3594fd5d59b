/*
 * Routes three broadcast actions to ChatApi's static entry points: the heartbeat alarm scheduled
 * by ChatApi.updateNetworkInfo, a relogin request, and system connectivity changes. Any other
 * action is logged and then ignored.
 */
package com.gardavik.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.gardavik.chat.Logging;

public class VtcReceiver extends BroadcastReceiver {
	private static final String TAG = "CHATRCV";
	public static final String XMPP_HB_ACTION = 
    		"com.gardavik.api.XMPPsession.XMPP_HB_ACTION";
	public static final String XMPP_RELOGIN_ACTION = 
    		"com.gardavik.api.XMPPsession.XMPP_RELOGIN_ACTION";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A broadcast without an action is logged as an error and dropped, so the equals calls
		// below never run on null.
		if (action == null) {
			Logging.e(TAG, "why null action?");
			return;
		}
		Logging.d(TAG, "action=" + action);
		if (action.equals(VtcReceiver.XMPP_HB_ACTION)) {
	        ChatApi.xmppKeepAlive();
        } else if (action.equals(VtcReceiver.XMPP_RELOGIN_ACTION)) {
        	ChatApi.restartXmpp();
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        	ChatApi.notifyNetworkChanged();
        }
	}

}
