package com.elnovia.ticket.ui.order;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.model.concert.ConcertSeatInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.cinema.SalesTabActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.BackendStub;

/** Concert order confirmation: a pickup order with a chosen coupon goes to the pay screen with its delivery details. */
@RunWith(RobolectricTestRunner.class)
public class ConcertPayConfirmActivityTest {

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
    public void pickupOrderGoesToPayWithItsCouponAndDeliveryDetails() {
        ConcertOrderInfo concert = new ConcertOrderInfo();
        concert.setOrderId("5001");
        concert.setPerformanceId("p1");
        concert.setCanChangeCoupon(1);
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
        ConcertSeatInfo seat = new ConcertSeatInfo();
        seat.setSeat("1排1座");
        seat.setPrice("45000");
        seat.setScale("内场");
        concert.setConcertSeatInfos(new ArrayList<ConcertSeatInfo>(Arrays.asList(seat)));
        final ConcertPayConfirmActivity screen = Screens.open(ConcertPayConfirmActivity.class, new Intent().putExtra("concert_order_info", concert));
        // Seat prices come in fen and show in yuan.
        assertTrue(Screens.shows(screen, "450（内场）"));

        // The coupon tab hands back a discount coupon that takes 50 yuan off.
        screen.findViewById(R.id.rl_qb_coupon_useable).performClick();
        ShadowActivity.IntentForResult tab = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SalesTabActivity.class.getName(), tab.intent.getComponent().getClassName());
        assertEquals(38000, tab.intent.getIntExtra("amount", -1));
        shadowOf(screen).receiveResult(tab.intent, Activity.RESULT_OK, new Intent()
                .putExtra("discountId", "b2").putExtra("discountNum", 1).putExtra("pushType", 1)
                .putExtra("payTotalPrice", "33000"));

        screen.findViewById(R.id.ll_pay_commit).performClick();
        assertTrue(idleUntil(screen::isFinishing));

        BackendStub.Recorded used = backend.last("/api/use/bill/code");
        assertEquals("b2", used.params.get("billCodeId"));
        assertEquals("p1", used.params.get("showId"));
        assertEquals("5001", used.params.get("orderId"));
        NormalOrderInfo order = (NormalOrderInfo) started(screen, PayConfirmActivity.class)
                .getSerializableExtra("order_data");
        assertEquals(5, order.getTicketType());
        assertEquals("5001", order.getOrderId());
        assertEquals(33000, order.getPayPrice());
        assertEquals(2, order.getOrderPromotionType());
        Map<String, String> params = order.getParams();
        assertEquals("2", params.get("deliveryType"));
        assertEquals("张三", params.get("userName"));
        assertEquals("13800000000", params.get("phoneNo"));
        assertEquals("0", params.get("needInvoice"));
    }

    @Test
    public void aQbaoCouponIsTakenOffOnceAndKeepsTheFen() {
        ConcertOrderInfo concert = new ConcertOrderInfo();
        concert.setOrderId("5002");
        concert.setPerformanceId("p1");
        concert.setCanChangeCoupon(1);
        concert.setDeliveryType(2);
        concert.setSupportPickUp(1);
        concert.setUserName("张三");
        concert.setUserPhone("13800000000");
        concert.setGetTicketsAddress("体育馆售票处");
        concert.setCount(1);
        concert.setTotalPrice(38000);
        concert.setLastTime(900);
        concert.setBalance(100000);
        concert.setIsTradeSet(1);
        concert.setBusinessType("演出");
        ConcertSeatInfo seat = new ConcertSeatInfo();
        seat.setSeat("1排1座");
        seat.setPrice("38000");
        seat.setScale("内场");
        concert.setConcertSeatInfos(new ArrayList<ConcertSeatInfo>(Arrays.asList(seat)));
        final ConcertPayConfirmActivity screen = Screens.open(ConcertPayConfirmActivity.class, new Intent().putExtra("concert_order_info", concert));

        screen.findViewById(R.id.rl_qb_coupon_useable).performClick();
        ShadowActivity.IntentForResult tab = shadowOf(screen).getNextStartedActivityForResult();
        // the 宝券 tab hands back the server's total after 50 yuan of 宝券
        shadowOf(screen).receiveResult(tab.intent, Activity.RESULT_OK, new Intent()
                .putExtra("pushType", 2).putExtra("couponPrice", 50L).putExtra("payTotalPrice", "33050"));

        screen.findViewById(R.id.ll_pay_commit).performClick();
        assertTrue(idleUntil(screen::isFinishing));
        NormalOrderInfo order = (NormalOrderInfo) started(screen, PayConfirmActivity.class)
                .getSerializableExtra("order_data");
        assertEquals(33050, order.getPayPrice());
        assertEquals(1, order.getOrderPromotionType());
        assertEquals("50", order.getParams().get("couponPrice"));
    }
}
