package com.elnovia.ticket.ui.pay.result;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.cinema.ThirdProductWebViewActivity;
import com.elnovia.ticket.ui.pay.PayScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** The result screen of each kind of order, opened as the pay screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class PayResultScreensTest {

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

    private <A extends Activity> A open(Class<A> screen, String key, NormalOrderInfo order) {
        return Screens.open(screen, new Intent().putExtra(key, order));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void ticketOrderShowsTheAmountAndThePointsEarned() {
        PaySuccessActivity screen = open(PaySuccessActivity.class, "str_orderinfo", PayScreens.order("9001", 1, 7600));
        assertTrue(idleUntil(() -> text(screen, R.id.tv_pay_success).contains("76积分")));
        assertEquals("¥76", text(screen, R.id.tv_pay_result_amount));
        assertEquals("9001", backend.last("/api/order/integral").params.get("orderId"));
    }

    @Test
    public void shopOrderShowsTheShopAndTakesARating() {
        NormalOrderInfo order = PayScreens.order("7001", 7, 4750);
        order.setShopId("101");
        PayResultActivity screen = open(PayResultActivity.class, "orderInfo", order);
        assertTrue(idleUntil(() -> "街角咖啡".equals(text(screen, R.id.pay_result_title))));
        assertEquals("101", backend.last("/api/shop/get").params.get("id"));

        ((RatingBar) screen.findViewById(R.id.pay_result_ratingBar)).setRating(4);
        Button rate = (Button) screen.findViewById(R.id.pay_result_comment);
        rate.performClick();
        assertTrue(idleUntil(() -> !rate.isEnabled()));
        assertEquals("8.0", backend.last("/api/score/shop").params.get("score"));
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(coupon.isShowing());
        assertEquals("门店满减券", ((TextView) coupon.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void vendingOrderWaitsForTheGoodsThenOffersTheCoupon() {
        backend.answer("/api/trade/order/status", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":\"11\"}");
        PayUboxResultActivity screen = open(PayUboxResultActivity.class, "orderInfo", PayScreens.order("8001", 8, 350));
        assertTrue(idleUntil(() -> screen.findViewById(R.id.item_copu_inc_view).getVisibility() == View.VISIBLE));
        assertEquals("出货成功", text(screen, R.id.tv_ubox_pay_result_type));
        assertEquals("8001", backend.last("/api/trade/order/status").params.get("orderId"));
        assertEquals("门店满减券", text(screen, R.id.name));

        Button take = (Button) screen.findViewById(R.id.bt_ubox_pay_result_comment);
        take.performClick();
        assertTrue(idleUntil(() -> "已领取".equals(take.getText().toString())));
        assertEquals("c301", backend.last("/api/shop/bill/center/binding").params.get("billid"));
    }

    @Test
    public void vendingOrderTheMachineDoesNotDeliverIsRefunded() {
        PayUboxResultActivity screen = open(PayUboxResultActivity.class, "orderInfo", PayScreens.order("8001", 8, 350));
        assertTrue(idleUntil(() -> "由于货机故障出货失败".equals(text(screen, R.id.tv_ubox_pay_result_type))));
        assertEquals("8001", backend.last("/api/trade/order/status").params.get("orderId"));
    }

    @Test
    public void partnerOrderShowsItsRewardThenReturnsToTheProduct() {
        NormalOrderInfo order = PayScreens.order("6001", 9, 1200);
        order.setAppId("app1");
        order.setJumpUrl("http://127.0.0.1/m/product/6001");
        ThirdProductResultActivity screen = open(ThirdProductResultActivity.class, "orderInfo", order);
        assertTrue(idleUntil(() -> "50".equals(text(screen, R.id.tv_qb_coupon_amount))));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pay_qb_coupon).getVisibility());
        assertEquals("app1", backend.last("/api/third/reward").params.get("appId"));

        // The countdown ends on the product page.
        assertTrue(idleUntil(screen::isFinishing));
        Intent product = started(screen, ThirdProductWebViewActivity.class);
        assertNotNull(product);
        assertEquals(order.getJumpUrl(), ((HtmlViewConfig) product.getSerializableExtra("html_view_config")).getUrl());
    }
}
