package com.elnovia.ticket.ui.o2o.location;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** A merchant sends the store's position from where the phone stands, after confirming the store. */
@RunWith(RobolectricTestRunner.class)
public class LocationAdjustActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    @Test
    public void theStoresPositionIsSent() {
        StoreInfo store = new StoreInfo();
        store.setId(101);
        store.setShopId("101");
        store.setShopName("街角咖啡");
        final LocationAdjustActivity screen = open(LocationAdjustActivity.class, new Intent().putExtra("storeInfo", store));
        assertTrue(shows(screen, "当前门店:街角咖啡"));

        final AtomicBoolean answered = new AtomicBoolean();
        QBaoApplication.getInstance().getQueue().addRequestFinishedListener(request -> answered.set(true));
        screen.findViewById(R.id.location_adjust_iv).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.confirm).performClick();
        // The answer comes while the wave runs, before its three seconds are over.
        assertTrue(BackendStub.await(answered::get, shadowOf(Looper.getMainLooper())::idle, 10000));
        assertTrue(idleUntil(() -> shows(screen, "新位置提交成功")));
        assertEquals("101", backend.last("/api/check/position").params.get("shopId"));
    }
}
