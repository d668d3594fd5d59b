package com.elnovia.ticket.service;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.WifiInfo;
import com.elnovia.ticket.model.WifiModel;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** WifiService splits the known points at 200 m from the given location and broadcasts both lists. */
@RunWith(RobolectricTestRunner.class)
public class WifiServiceTest {
    private final List<Intent> broadcasts = new ArrayList<Intent>();

    private static String names(ArrayList<WifiInfo> list) {
        StringBuilder text = new StringBuilder();
        for (WifiInfo info : list) {
            text.append(info.getName()).append(info.getType()).append(' ');
        }
        return text.toString().trim();
    }

    @After
    public void tearDown() {
        Screens.forgetLocation();
    }

    private boolean awaitBroadcasts(int count) {
        return idleUntil(() -> broadcasts.size() >= count);
    }

    @Test
    public void scanSortsThePointsByDistanceBroadcastsBothListsAndRepeatsUntilDestroyed() {
        Context app = QBaoApplication.getInstance();
        LocationUtil.startLocation(app);
        BDLocation here = new BDLocation();
        here.setLatitude(32.0);
        here.setLongitude(118.8);
        here.setLocType(BDLocation.TypeGpsLocation);
        LocationClient.setLocation(here);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.elnovia.ticket.wifi_action"));

        ServiceController<WifiService> service = Robolectric.buildService(WifiService.class).create();
        // the points as the service's request handler hands them over (about 1110, 222, 167, 55 m)
        WifiModel points = new Gson().fromJson("{\"list\":["
                + "{\"name\":\"far\",\"latitude\":32.01,\"longitude\":118.8},"
                + "{\"name\":\"mid\",\"latitude\":32.002,\"longitude\":118.8},"
                + "{\"name\":\"near\",\"latitude\":32.0015,\"longitude\":118.8},"
                + "{\"name\":\"nearest\",\"latitude\":31.9995,\"longitude\":118.8}]}", WifiModel.class);
        ResultObject<WifiModel> result = new ResultObject<WifiModel>();
        result.setData(points);
        service.get().handleResponse(Message.obtain(null, 1, result));
        assertTrue(awaitBroadcasts(1));

        Intent sent = broadcasts.get(0);
        assertTrue(sent.getBooleanExtra("result", false));
        assertEquals("nearest", ((WifiInfo) sent.getParcelableExtra("wifiInfo")).getName());
        ArrayList<WifiInfo> inRange = sent.getParcelableArrayListExtra("array1");
        ArrayList<WifiInfo> further = sent.getParcelableArrayListExtra("array2");
        assertEquals("nearest0 near0", names(inRange));
        assertEquals("mid1 far1", names(further));
        assertEquals(55.6, inRange.get(0).getDistance(), 1.0);

        // from far away nothing is in range, and the scan repeats a minute later
        here.setLatitude(33.0);
        LocationClient.setLocation(here);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(awaitBroadcasts(2));
        assertFalse(broadcasts.get(1).getBooleanExtra("result", true));
        assertEquals(4, broadcasts.get(1).<WifiInfo>getParcelableArrayListExtra("array2").size());

        Screens.endWifiService(service);
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals(2, broadcasts.size());
    }
}
