package com.elnovia.ticket.ui.order;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.cinema.SalesTabActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.BackendStub;

/** Order confirmation: the seat order goes out with the coupon the user chose, then the pay screen opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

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
    public void seatOrderGoesOutWithTheChosenCoupon() {
        OrderInfo seats = new OrderInfo();
        seats.setTicketType(1);
        seats.setCinemaId("c1");
        seats.setFilmId("f1");
        seats.setSessionId("s1");
        seats.setFilmName("示例影片");
        seats.setTickets("3_4,3_5");
        seats.setBuyNum(2);
        seats.setOriginalPrice(35);
        seats.setDisaplyPoundage(3);
        seats.setTotalPrice(76);
        seats.setLockSeatNo("L9001");
        Intent intent = new Intent().putExtra("pickup_seat_model", seats);
        final OrderConfirmActivity screen = Screens.open(OrderConfirmActivity.class, intent);
        assertTrue(idleUntil(() -> backend.last("/api/discount/list") != null
                && backend.last("/api/usable/bill/list") != null && backend.last("/api/coupon/info") != null));
        assertEquals("s1", backend.last("/api/usable/bill/list").params.get("sessionId"));

        // The coupon tab hands back the user's choice.
        Tap.tap(screen.getWindow().getDecorView(), "票券");
        ShadowActivity.IntentForResult tab = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SalesTabActivity.class.getName(), tab.intent.getComponent().getClassName());
        assertEquals(1, tab.intent.getIntExtra("position", -1));
        shadowOf(screen).receiveResult(tab.intent, Activity.RESULT_OK, new Intent()
                .putExtra("discountId", "b1").putExtra("discountNum", 1).putExtra("pushType", 1)
                .putExtra("discountName", "示例抵用券").putExtra("payTotalPrice", "7100"));

        Tap.tap(screen.getWindow().getDecorView(), "提交订单");
        assertTrue(idleUntil(screen::isFinishing));

        BackendStub.Recorded sent = backend.last("/api/create/seat/order");
        assertEquals("b1", sent.params.get("billCodeId"));
        assertEquals("1", sent.params.get("discountUsable"));
        assertEquals("1", sent.params.get("billUseCount"));
        assertEquals("L9001", sent.params.get("lockSeatNo"));
        assertEquals("13800000000", sent.params.get("phoneNumber"));
        NormalOrderInfo order = (NormalOrderInfo) started(screen, PayConfirmActivity.class)
                .getSerializableExtra("order_data");
        assertEquals("9001", order.getOrderId());
        assertEquals(1, order.getTicketType());
        assertEquals(2, order.getOrderPromotionType());
        assertEquals(7600, order.getOriginalPayPrice());
    }
}
