package com.elnovia.ticket.ui.order;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.travel.TicketInfo;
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

/** Travel order confirmation: the first open date, the chosen coupon and the contact go out, then the pay screen opens. */
@RunWith(RobolectricTestRunner.class)
public class TravelConfirmActivityTest {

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
    public void travelOrderGoesOutWithItsDateCouponAndContact() {
        TicketInfo ticket = new TicketInfo();
        ticket.setId("t1");
        ticket.setVid("v1");
        ticket.setName("西湖一日游");
        final TravelConfirmActivity screen = Screens.open(TravelConfirmActivity.class, new Intent().putExtra("ticketInfo", ticket).putExtra("travelId", "v1"));
        assertTrue(idleUntil(() -> backend.last("/api/list/usable/bill") != null));
        assertEquals("t1", backend.last("/api/travel/order/date").params.get("pid"));
        assertEquals("v1", backend.last("/api/list/usable/bill").params.get("travelId"));

        // The coupon tab gets the day's total and hands back a 宝券 choice.
        Tap.tap(screen.getWindow().getDecorView(), "票券");
        ShadowActivity.IntentForResult tab = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SalesTabActivity.class.getName(), tab.intent.getComponent().getClassName());
        assertEquals(4, tab.intent.getIntExtra("type", -1));
        assertEquals(12000, tab.intent.getIntExtra("amount", -1));
        shadowOf(screen).receiveResult(tab.intent, Activity.RESULT_OK, new Intent()
                .putExtra("discountId", "q1").putExtra("discountNum", 1).putExtra("pushType", 2)
                .putExtra("discountName", "宝券抵10元").putExtra("payTotalPrice", "11000"));

        ((EditText) screen.findViewById(R.id.contact_username)).setText("张三");
        ((EditText) screen.findViewById(R.id.phone)).setText("13800000000");
        Tap.tap(screen.getWindow().getDecorView(), "提交订单");
        assertTrue(idleUntil(screen::isFinishing));

        BackendStub.Recorded sent = backend.last("/api/add/travel/order");
        assertEquals("t1", sent.params.get("pid"));
        assertEquals("1", sent.params.get("priceDateId"));
        assertEquals("1", sent.params.get("ticketNum"));
        assertEquals("张三", sent.params.get("contactUserName"));
        assertEquals("q1", sent.params.get("billCodeId"));
        NormalOrderInfo order = (NormalOrderInfo) started(screen, PayConfirmActivity.class)
                .getSerializableExtra("order_data");
        assertEquals(6, order.getTicketType());
        assertEquals("6101", order.getOrderId());
        assertEquals(1, order.getOrderPromotionType());
        assertEquals(11000, order.getOriginalPayPrice());
    }

    @Test
    public void aTripWithNoOpenDateCloses() {
        backend.answer("/api/travel/order/date", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":{\"product\":\"西湖一日游\",\"credentials\":0,\"credentialsNum\":0,\"minNum\":1,\"maxNum\":5,\"date\":[]}}");
        TicketInfo ticket = new TicketInfo();
        ticket.setId("t1");
        ticket.setVid("v1");
        ticket.setName("西湖一日游");
        final TravelConfirmActivity screen = Screens.open(TravelConfirmActivity.class, new Intent().putExtra("ticketInfo", ticket).putExtra("travelId", "v1"));
        assertTrue(idleUntil(screen::isFinishing));
        assertEquals("t1", backend.last("/api/travel/order/date").params.get("pid"));
        assertTrue(backend.requests("/api/list/usable/bill").isEmpty());
    }
}
