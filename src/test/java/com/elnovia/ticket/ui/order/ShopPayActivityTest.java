package com.elnovia.ticket.ui.order;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** Paying a shop from its code: the amount gets the shop's discount and goes to the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopPayActivityTest {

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
    public void shopOrderGoesToThePayScreen() {
        Intent intent = new Intent().putExtra("type", 7).putExtra("param", "m=88&sh=101&se=5");
        final ShopPayActivity screen = Screens.open(ShopPayActivity.class, intent);
        final TextView address = (TextView) screen.findViewById(R.id.activity_shop_pay_address_tv);
        assertTrue(idleUntil(() -> "中山路12号".equals(address.getText().toString())));
        assertEquals("101", backend.last("/api/to/pay").params.get("shopId"));

        ((EditText) screen.findViewById(R.id.activity_shop_pay_total)).setText("50");
        assertEquals("¥47.50", ((TextView) screen.findViewById(R.id.shop_pay_total_shiji)).getText().toString());
        screen.findViewById(R.id.shop_pay_btn).performClick();
        final Intent[] pay = new Intent[1];
        assertTrue(idleUntil(() -> (pay[0] = started(screen, PayConfirmActivity.class)) != null));

        BackendStub.Recorded sent = backend.last("/api/confirm/pay");
        assertEquals("5000", sent.params.get("consumeAmount"));
        assertEquals("0", sent.params.get("notDiscountAmount"));
        assertEquals("88", sent.params.get("merchantId"));
        assertNotNull(sent.params.get("sign"));
        NormalOrderInfo order = (NormalOrderInfo) pay[0].getSerializableExtra("order_data");
        assertEquals(7, order.getTicketType());
        assertEquals("7001", order.getOrderId());
        assertEquals(4750, order.getPayPrice());
        assertEquals("101", order.getShopId());
    }

    @Test
    public void theCappedPlatformDiscountKeepsTheUndiscountedPart() {
        backend.answer("/api/to/pay", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":{\"shopName\":\"街角咖啡\",\"address\":\"中山路12号\",\"discountRate\":\"5\",\"discountType\":2,\"platformType\":0,\"baoqAmount\":200,\"baoqRate\":10,\"baoqAmountRate\":20,\"isSupportBaoq\":true,\"maxActivityDiscountAmount\":1000,\"shopBaoqAmount\":500,\"activityId\":\"\",\"platformInfo\":[]}}");
        Intent intent = new Intent().putExtra("type", 7).putExtra("param", "m=88&sh=101&se=5");
        final ShopPayActivity screen = Screens.open(ShopPayActivity.class, intent);
        final TextView address = (TextView) screen.findViewById(R.id.activity_shop_pay_address_tv);
        assertTrue(idleUntil(() -> "中山路12号".equals(address.getText().toString())));

        // 100 in all, 20 of it outside the discount: half off 80 is capped at 10, so 70 + 20.
        ((EditText) screen.findViewById(R.id.activity_shop_pay_total)).setText("100");
        ((EditText) screen.findViewById(R.id.activity_shop_pay_undiscount)).setText("20");
        assertEquals("¥90.00", ((TextView) screen.findViewById(R.id.shop_pay_total_shiji)).getText().toString());
    }
}
