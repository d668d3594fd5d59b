package com.elnovia.ticket.ui.cinema;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.cinema.FirstOrderItem;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/**
 * The promotions, ticket coupons and Qbao coupons an order may use, opened as the order confirm
 * screen opens them, and the cheapest price the seat screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsAndDiscountsTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static OrderInfo order(int price, int originalPrice, int seats) {
        OrderInfo order = new OrderInfo();
        order.setCinemaId("c1");
        order.setFilmId("f1");
        order.setSessionId("s1");
        order.setPrice(price);
        order.setOriginalPrice(originalPrice);
        order.setBuyNum(seats);
        return order;
    }

    /** SalesTabActivity as the order confirm screen opens it on one of its tabs. */
    private static SalesTabActivity open(int position) {
        Intent intent = new Intent().putExtra("orderInfo", order(3500, 3500, 2)).putExtra("discountId", "")
                .putExtra("position", position).putExtra("discountUsable", false)
                .putExtra("isQbaoCouponUseable", true);
        return Screens.open(SalesTabActivity.class, intent);
    }

    private static ListView list(SalesTabActivity tabs, int page) {
        View pager = tabs.findViewById(R.id.viewpager);
        return ((PullToRefreshListView) ((android.view.ViewGroup) pager).getChildAt(page).findViewById(R.id.sales_list))
                .getRefreshableView();
    }

    @Test
    public void aTicketCouponIsPricedAndHandedBackToTheOrder() {
        SalesTabActivity tabs = open(1);
        assertTrue(shows(tabs, " 活动 ") && shows(tabs, " 票券 ") && shows(tabs, " 宝券 "));
        assertTrue(idleUntil(() -> shows(tabs, "示例抵用券")));
        BackendStub.Recorded asked = backend.last("/api/usable/bill/list");
        assertEquals("s1", asked.params.get("sessionId"));
        assertEquals("2", asked.params.get("ticketNum"));

        tabs.findViewById(R.id.ll_discount_item).performClick();
        assertTrue(idleUntil(tabs::isFinishing));
        assertEquals("b1", backend.last("/api/order/bill/price").params.get("billCodeId"));
        Intent result = shadowOf(tabs).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(tabs).getResultCode());
        assertEquals("b1", result.getStringExtra("discountId"));
        assertEquals("500", result.getStringExtra("discountTotalPrice"));
        assertEquals("3000", result.getStringExtra("payTotalPrice"));
        assertEquals(1, result.getIntExtra("pushType", -1));
    }

    @Test
    public void anUnusableCouponCannotBeChosen() {
        backend.answer("/api/usable/bill/list", "{\"success\":true,\"responseCode\":1000,\"data\":{\"listData\":[{\"billCodeId\":\"b2\","
                + "\"billName\":\"过期券\",\"isUsable\":0,\"isNotUsableDesc\":\"本场次不可用\",\"type\":1,\"num\":1,\"usedNum\":1}]}}");
        SalesTabActivity tabs = open(1);
        assertTrue(idleUntil(() -> shows(tabs, "过期券")));
        tabs.findViewById(R.id.ll_discount_item).performClick();
        Screens.idleFor(200);
        assertNull(backend.last("/api/order/bill/price"));
        assertFalse(tabs.isFinishing());
        Tap.tap(tabs.findViewById(R.id.close));
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void aPromotionIsChosenButAnEndedOneIsNot() {
        SalesTabActivity tabs = open(0);
        assertTrue(idleUntil(() -> shows(tabs, "示例特惠")));
        ListView promotions = list(tabs, 0);
        promotions.performItemClick(promotions.getChildAt(0), 0, 0);
        assertTrue(idleUntil(tabs::isFinishing));
        assertEquals("d1", backend.last("/api/use/discount").params.get("discountId"));
        Intent result = shadowOf(tabs).getResultIntent();
        assertEquals("d1", result.getStringExtra("discountId"));
        assertEquals(0, result.getIntExtra("pushType", -1));

        backend.answer("/api/discount/list", "{\"success\":true,\"responseCode\":1000,\"data\":[{\"discountName\":\"已结束特惠\","
                + "\"discountId\":\"d2\",\"status\":2}]}");
        SalesTabActivity again = open(0);
        assertTrue(idleUntil(() -> shows(again, "已结束特惠")));
        int asked = backend.requests("/api/use/discount").size();
        ListView ended = list(again, 0);
        ended.performItemClick(ended.getChildAt(0), 0, 0);
        Screens.idleFor(200);
        assertEquals(asked, backend.requests("/api/use/discount").size());
    }

    @Test
    public void qbaoCouponsWithinTheLimitsAreExchangedForTheOrder() {
        SalesTabActivity tabs = open(2);
        assertTrue(idleUntil(() -> backend.last("/api/coupon/info") != null && shows(tabs, "您当前账号宝券余额")
                && tabs.findViewById(R.id.rl_qbao_coupon_use).isShown()));
        EditText amount = (EditText) tabs.findViewById(R.id.et_qbao_coupon_amount);
        amount.setText("50");
        Tap.tap(tabs.getWindow().getDecorView(), "使用");
        assertEquals("最多可兑换20元", ShadowToast.getTextOfLatestToast());
        amount.setText("0.5");
        Tap.tap(tabs.getWindow().getDecorView(), "使用");
        assertEquals("请输入宝券金额", ShadowToast.getTextOfLatestToast());

        amount.setText("5");
        Tap.tap(tabs.getWindow().getDecorView(), "使用");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(idleUntil(tabs::isFinishing));
        assertEquals("5", backend.last("/api/use/coupon").params.get("couponPrice"));
        Intent result = shadowOf(tabs).getResultIntent();
        assertEquals(5L, result.getLongExtra("couponPrice", 0));
        assertEquals("2500", result.getStringExtra("payTotalPrice"));
        assertEquals(2, result.getIntExtra("pushType", -1));
    }

    @Test
    public void theCheapestPriceTakesTheDiscountOrTheBestFirstOrderRangeReached() {
        assertArrayEquals(new int[]{ViewInitHelper.PRICE_TYPE_ORIGINAL, 7000, 0},
                ViewInitHelper.getCheapestDiscount(2, order(3500, 3500, 2)));
        assertArrayEquals(new int[]{ViewInitHelper.PRICE_TYPE_DISCOUNT, 6000, 0},
                ViewInitHelper.getCheapestDiscount(2, order(3000, 3500, 2)));

        OrderInfo firstOrder = order(3500, 3500, 2);
        List<FirstOrderItem> items = new Gson().fromJson("[{\"discountId\":\"x\",\"priceRangList\":["
                + "{\"discountAll\":9000,\"discountDecrease\":4000},{\"discountAll\":5000,\"discountDecrease\":1000},"
                + "{\"discountAll\":7000,\"discountDecrease\":2000}]}]", new TypeToken<List<FirstOrderItem>>() {
                }.getType());
        firstOrder.setFirstSingleDisListData(items);
        assertEquals("only a first order gets these ranges", ViewInitHelper.PRICE_TYPE_ORIGINAL,
                ViewInitHelper.getCheapestDiscount(2, firstOrder)[0]);

        LoginSuccessInfo user = new LoginSuccessInfo();
        user.setFirstOrder(true);
        user.save();
        assertArrayEquals("7000 reaches 5000 and 7000 but not 9000", new int[]{0, 5000, 2},
                ViewInitHelper.getCheapestDiscount(2, firstOrder));
        firstOrder.setPrice(2000);
        assertArrayEquals("a cheaper plain discount wins", new int[]{ViewInitHelper.PRICE_TYPE_DISCOUNT, 4000, 0},
                ViewInitHelper.getCheapestDiscount(2, firstOrder));
    }
}
