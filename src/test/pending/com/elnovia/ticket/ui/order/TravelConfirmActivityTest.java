package com.elnovia.ticket.ui.order;

import static com.elnovia.ticket.ui.pay.PayScreens.idleUntil;
import static com.elnovia.ticket.ui.pay.PayScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.travel.TicketInfo;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.ui.pay.PayScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendStub;

/** Travel order confirmation: the first open date and the contact go out, then the pay screen opens. */
@RunWith(RobolectricTestRunner.class)
public class TravelConfirmActivityTest {

    private BackendStub backend;
    private ActivityController<TravelConfirmActivity> controller;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        PayScreens.signIn();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void travelOrderGoesOutWithItsDateAndContact() {
        TicketInfo ticket = new TicketInfo();
        ticket.setId("t1");
        ticket.setVid("v1");
        ticket.setName("西湖一日游");
        controller = Robolectric.buildActivity(TravelConfirmActivity.class,
                new Intent().putExtra("ticketInfo", ticket).putExtra("travelId", "v1")).setup();
        final TravelConfirmActivity screen = controller.get();
        assertTrue(idleUntil(() -> backend.last("/api/list/usable/bill") != null));
        assertEquals("t1", backend.last("/api/travel/order/date").params.get("pid"));
        assertEquals("v1", backend.last("/api/list/usable/bill").params.get("travelId"));

        ((EditText) screen.findViewById(R.id.contact_username)).setText("张三");
        ((EditText) screen.findViewById(R.id.phone)).setText("13800000000");
        screen.findViewById(R.id.ll_pay_commit).performClick();
        assertTrue(idleUntil(screen::isFinishing));

        BackendStub.Recorded sent = backend.last("/api/add/travel/order");
        assertEquals("t1", sent.params.get("pid"));
        assertEquals("1", sent.params.get("priceDateId"));
        assertEquals("1", sent.params.get("ticketNum"));
        assertEquals("张三", sent.params.get("contactUserName"));
        NormalOrderInfo order = (NormalOrderInfo) started(screen, PayConfirmActivity.class)
                .getSerializableExtra("order_data");
        assertEquals(6, order.getTicketType());
        assertEquals(0, order.getOrderPromotionType());
        assertEquals(order.getPayPrice(), order.getOriginalPayPrice());
    }
}
