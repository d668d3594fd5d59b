package com.elnovia.ticket.ui.concert;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.order.ConcertPayConfirmActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.ui.show.ShowsScreens;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** Buying by price: pick a session, a price and a count; the order goes to the pay-confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class ConcertPriceSelectActivityTest {

    private BackendStub backend;
    private ConcertPriceSelectActivity screen;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        Screens.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConcertPriceSelectActivity.class);
        intent.putExtra("concert_info", ShowsScreens.concert());
        screen = Screens.open(ConcertPriceSelectActivity.class, intent);
        assertTrue(idleUntil(() -> screen.findViewById(R.id.ll_operation_area).isEnabled()));
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    /** Taps the cell at the index of a grid of three columns. */
    private void tapCell(int grid, int index) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(grid)).getChildAt(index / 3)).getChildAt(index % 3).performClick();
    }

    @Test
    public void theChosenDatePriceAndCountAreOrderedAndPaidFor() {
        assertEquals("s1", backend.last("/api/show/price/areas").params.get("showId"));
        tapCell(R.id.gv_date, 1);          // the second session
        tapCell(R.id.gv_price, 2);         // 看台C区, 380 元
        screen.findViewById(R.id.iv_add).performClick();
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_ticket_num)).getText().toString());

        screen.findViewById(R.id.ll_operation_area).performClick();
        final Intent[] pay = new Intent[1];
        assertTrue(idleUntil(() -> (pay[0] = started(screen, ConcertPayConfirmActivity.class)) != null));
        BackendStub.Recorded sent = backend.last("/api/add/show/price/order");
        assertEquals("103", sent.params.get("areaId"));
        assertEquals("2", sent.params.get("sessionId"));
        assertEquals("2", sent.params.get("num"));
        ConcertOrderInfo order = (ConcertOrderInfo) pay[0].getSerializableExtra("concert_order_info");
        assertEquals("so1", order.getOrderId());
        assertEquals(2, order.getCount());
        assertEquals(76000f, order.getTotalPrice(), 0.01f);
    }

    @Test
    public void anOrderPickedUpAtTheVenueShowsItsPickupPointAndReachesThePayScreen() {
        screen.findViewById(R.id.ll_operation_area).performClick();
        final Intent[] order = new Intent[1];
        assertTrue(idleUntil(() -> (order[0] = started(screen, ConcertPayConfirmActivity.class)) != null));
        Activity confirm = open(ConcertPayConfirmActivity.class, order[0]);
        confirm.findViewById(R.id.tv_self_get).performClick();
        TextView point = (TextView) confirm.findViewById(R.id.tv_self_get_address);
        assertTrue(idleUntil(() -> "示例体育馆东门售票处".equals(point.getText().toString())));
        assertEquals("2", backend.last("/user/get/addr").params.get("type"));
        assertEquals("s1", backend.last("/user/get/addr").params.get("id"));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rl_self_get_address_less).getVisibility());

        ((EditText) confirm.findViewById(R.id.et_user_name)).setText("张三");
        confirm.findViewById(R.id.ll_pay_commit).performClick();
        final Intent[] pay = new Intent[1];
        assertTrue(idleUntil(() -> (pay[0] = started(confirm, PayConfirmActivity.class)) != null));
        Map<String, String> params = ((NormalOrderInfo) pay[0].getSerializableExtra("order_data")).getParams();
        assertEquals("2", params.get("deliveryType"));
        assertEquals("张三", params.get("userName"));
        assertEquals("13800000000", params.get("phoneNo"));
    }

    @Test
    public void theCountStaysWithinThePurchaseLimit() {
        // The answer limits a purchase to 4 tickets.
        for (int i = 0; i < 6; i++) {
            screen.findViewById(R.id.iv_add).performClick();
        }
        assertEquals("4", ((TextView) screen.findViewById(R.id.tv_ticket_num)).getText().toString());
        assertFalse(screen.findViewById(R.id.iv_add).isEnabled());
    }

    @Test
    public void anOrderConflictKeepsTheScreen() {
        backend.answer("/api/add/show/price/order",
                "{\"success\":false,\"responseCode\":5001,\"errorMsg\":\"您有未支付的订单\"}");
        screen.findViewById(R.id.ll_operation_area).performClick();
        // The conflict alert replaces the pay screen.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(null, started(screen, ConcertPayConfirmActivity.class));
        assertFalse(screen.isFinishing());
    }
}
