/*
 * Reacts to connectivity broadcasts by posting a new instance of this class on the default
 * EventBus as a change signal. When the network is available but isXmppAvailable reports false, it
 * asks ImConnectionHandler to log in. It then records the active network kind in
 * AppConfig.netType.
 */
package com.elnovia.ticket.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.chat.ImConnectionHandler;
import com.elnovia.ticket.utils.CommonUtils;

import de.greenrobot.event.EventBus;

public class NetWorkStatusChangeReceiver extends BroadcastReceiver{
	private Context context = null;	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		EventBus.getDefault().post(new NetWorkStatusChangeReceiver());
		//检查网络状态
		if (CommonUtils.isNetworkAvailable() == true && ImConnectionHandler.getInstance().isXmppAvailable() == false) {
			ImConnectionHandler.getInstance().login();
		}

		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(
						Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network, or one not connected, also yields mobile; a connected type other than
		// WIFI or MOBILE leaves netType unchanged.
		if (ni != null && ni.isConnected()) {
			String type = ni.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				AppConfig.netType = "wifi";
			} else if (type.equalsIgnoreCase("MOBILE")) {
				Proxy.getDefaultHost();
				AppConfig.netType = "mobile";
			}
		} else {
			AppConfig.netType = "mobile";
		}
	}

}
