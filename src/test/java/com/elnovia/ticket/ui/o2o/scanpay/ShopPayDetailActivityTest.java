package com.elnovia.ticket.ui.o2o.scanpay;

import static com.elnovia.ticket.ui.o2o.O2oScreens.awaitStarted;
import static com.elnovia.ticket.ui.o2o.O2oScreens.idleUntil;
import static com.elnovia.ticket.ui.o2o.O2oScreens.open;
import static com.elnovia.ticket.ui.o2o.O2oScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.o2o.O2oScreens;
import com.elnovia.ticket.ui.o2o.store.StoreDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** A user's store order, as the order list opens it, and the way back to its store. */
@RunWith(RobolectricTestRunner.class)
public class ShopPayDetailActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        O2oScreens.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anOrderAndItsStore() {
        final ShopPayDetailActivity order = open(ShopPayDetailActivity.class,
                new Intent().putExtra("orderid", "7001").putExtra("isseeDetail", true));
        assertTrue(idleUntil(() -> shows(order, "街角咖啡")));
        assertEquals("7001", backend.last("/api/order/show/detail").params.get("orderId"));
        order.findViewById(R.id.shop_pay_detail_relative).performClick();
        assertEquals("101", awaitStarted(order, StoreDetailActivity.class).getStringExtra("store_id"));
    }
}
