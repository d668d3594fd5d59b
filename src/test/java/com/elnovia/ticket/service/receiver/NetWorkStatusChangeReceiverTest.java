package com.elnovia.ticket.service.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.api.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import de.greenrobot.event.EventBus;

/** A connectivity change records the network's type and tells the screens that listen. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkStatusChangeReceiverTest {

    /** Stands where RecommendMainFragment listens. */
    public static class Listener {
        int changes;

        public void onEventMainThread(NetWorkStatusChangeReceiver change) {
            changes++;
        }
    }

    private void connect(NetworkInfo network) {
        Context app = QBaoApplication.getInstance();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void eachChangeRecordsTheNetworkTypeAndIsPosted() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            connect(network(ConnectivityManager.TYPE_WIFI, true));
            assertEquals("wifi", AppConfig.netType);
            connect(network(ConnectivityManager.TYPE_WIFI, false));
            assertEquals("mobile", AppConfig.netType);
            connect(network(ConnectivityManager.TYPE_WIFI, true));
            connect(network(ConnectivityManager.TYPE_MOBILE, true));
            assertEquals("mobile", AppConfig.netType);
            assertEquals(4, listener.changes);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
