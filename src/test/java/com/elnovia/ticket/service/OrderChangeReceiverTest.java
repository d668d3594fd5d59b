package com.elnovia.ticket.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

/**
 * Order pages register the receiver with its filter; each order broadcast reaches the page's
 * listener under its own callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderChangeReceiverTest {

    private final List<String> calls = new ArrayList<String>();

    private class Page implements OrderChangeReceiver.OrderListener {
        public void onOrderTransferred(String orderId) {
            calls.add("transferred " + orderId);
        }

        public void onOrderActivated(String orderId, int isActive) {
            calls.add("activated " + orderId + " " + isActive);
        }

        public void onRePayment(String orderId) {
            calls.add("repay " + orderId);
        }

        public void onPaymentTimeout(String orderId) {
            calls.add("timeout " + orderId);
        }
    }

    @Test
    public void orderBroadcastsReachThePage() {
        Application app = RuntimeEnvironment.getApplication();
        OrderChangeReceiver receiver = new OrderChangeReceiver(new Page());
        app.registerReceiver(receiver, receiver.createIntentFilter());

        app.sendBroadcast(new Intent("active_order").putExtra("orderId", "A1").putExtra("isActive", 1));
        app.sendBroadcast(new Intent("payment_timeout").putExtra("orderId", "A2"));
        app.sendBroadcast(new Intent("other_action").putExtra("orderId", "A3"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, calls.size());
        assertEquals("activated A1 1", calls.get(0));
        assertEquals("timeout A2", calls.get(1));
    }
}
