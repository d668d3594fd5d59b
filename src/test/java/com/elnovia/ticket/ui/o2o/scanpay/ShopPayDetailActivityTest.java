package com.elnovia.ticket.ui.o2o.scanpay;

import static com.elnovia.ticket.testing.Screens.awaitStarted;
import static com.elnovia.ticket.testing.Screens.dialogShows;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.o2o.store.StoreDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** A user's store order, as the order list and the pay result open it, and the way back to its store. */
@RunWith(RobolectricTestRunner.class)
public class ShopPayDetailActivityTest {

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
    public void anUnpaidOrderGoesOnToItsStore() {
        final ShopPayDetailActivity order = open(ShopPayDetailActivity.class,
                new Intent().putExtra("orderid", "7001").putExtra("isseeDetail", false));
        assertTrue(idleUntil(() -> shows(order, "街角咖啡")));
        assertEquals("7001", backend.last("/api/order/show/detail").params.get("orderId"));

        // the contact popup's rows
        order.findViewById(R.id.title_bar).findViewById(R.id.ll_right_vice).performClick();
        Tap.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "联系商家");
        assertTrue(dialogShows("021-55550101，收取当地市话费，无长途费，确认拨打吗？"));

        Tap.tap(order.getWindow().getDecorView(), "继续支付");
        assertEquals("101", awaitStarted(order, StoreDetailActivity.class).getStringExtra("store_id"));
    }

    @Test
    public void anOrderThatDidNotLoadCallsNoSellerAndOpensNoStore() {
        backend.fail("/api/order/show/detail", 500);
        final ShopPayDetailActivity order = open(ShopPayDetailActivity.class,
                new Intent().putExtra("orderid", "7003").putExtra("isseeDetail", true));
        Screens.sent(backend, "/api/order/show/detail");

        order.findViewById(R.id.title_bar).findViewById(R.id.ll_right_vice).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        Tap.tap(popup.getWindow().getDecorView(), "联系商家");
        assertFalse(popup.isShowing());
        Tap.tap(order.getWindow().getDecorView(), "商家信息");
        assertNull(Screens.started(order, StoreDetailActivity.class));
    }

    @Test
    public void aPaidOrderOpensItsStore() {
        backend.answer("/api/order/show/detail", "{\"success\":true,\"responseCode\":1000,\"data\":"
                + "{\"id\":\"7002\",\"status\":2,\"shopId\":101,\"shopName\":\"街角咖啡\"}}");
        final ShopPayDetailActivity order = open(ShopPayDetailActivity.class,
                new Intent().putExtra("orderid", "7002").putExtra("isseeDetail", true));
        assertTrue(idleUntil(() -> shows(order, "街角咖啡")));
        Tap.tap(order.getWindow().getDecorView(), "商家信息");
        assertEquals("101", awaitStarted(order, StoreDetailActivity.class).getStringExtra("store_id"));
    }
}
