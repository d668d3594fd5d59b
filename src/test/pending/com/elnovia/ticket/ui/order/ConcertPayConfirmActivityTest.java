package com.elnovia.ticket.ui.order;

import static com.elnovia.ticket.ui.pay.PayScreens.idleUntil;
import static com.elnovia.ticket.ui.pay.PayScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.model.concert.ConcertSeatInfo;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.ui.pay.PayScreens;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendStub;

/** Concert order confirmation: a pickup order goes to the pay screen with its delivery details. */
@RunWith(RobolectricTestRunner.class)
public class ConcertPayConfirmActivityTest {

    private BackendStub backend;
    private ActivityController<ConcertPayConfirmActivity> controller;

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
    public void pickupOrderGoesToPayWithItsDeliveryDetails() {
        ConcertOrderInfo concert = new ConcertOrderInfo();
        concert.setOrderId("5001");
        concert.setDeliveryType(2);
        concert.setSupportPickUp(1);
        concert.setUserName("张三");
        concert.setUserPhone("13800000000");
        concert.setGetTicketsAddress("体育馆售票处");
        concert.setCount(2);
        concert.setTotalPrice(38000);
        concert.setLastTime(900);
        concert.setBalance(100000);
        concert.setIsTradeSet(1);
        concert.setBusinessType("演出");
        concert.setConcertSeatInfos(new ArrayList<ConcertSeatInfo>());
        controller = Robolectric.buildActivity(ConcertPayConfirmActivity.class,
                new Intent().putExtra("concert_order_info", concert)).setup();
        final ConcertPayConfirmActivity screen = controller.get();

        screen.findViewById(R.id.ll_pay_commit).performClick();
        assertTrue(idleUntil(screen::isFinishing));

        NormalOrderInfo order = (NormalOrderInfo) started(screen, PayConfirmActivity.class)
                .getSerializableExtra("order_data");
        assertEquals(5, order.getTicketType());
        assertEquals("5001", order.getOrderId());
        assertEquals(38000, order.getPayPrice());
        Map<String, String> params = order.getParams();
        assertEquals("2", params.get("deliveryType"));
        assertEquals("张三", params.get("userName"));
        assertEquals("13800000000", params.get("phoneNo"));
        assertEquals("0", params.get("needInvoice"));
    }
}
