package com.elnovia.ticket.ui.me;

import static com.elnovia.ticket.testing.Screens.dialog;
import static com.elnovia.ticket.testing.Screens.filledList;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.settle;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Tap.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.OrderDetailsInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.goods.MineEquityOrderDetailActivity;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.o2o.scanpay.ShopPayDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** Each order list, from the order manager, and the detail each opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {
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

    @Test
    public void theOrderManagerOpensEachList() {
        OrderManagerActivity manager = open(OrderManagerActivity.class, null);
        int[] rows = { R.id.mine_seat_layout, R.id.mine_common_layout, R.id.mine_group_layout };
        int[] types = { 1, 3, 2 };
        for (int i = 0; i < rows.length; i++) {
            manager.findViewById(rows[i]).performClick();
            assertEquals(types[i], started(manager, MineCommonOrderActivity.class).getIntExtra("orderType", -1));
        }
        int[] tabRows = { R.id.mine_concert_layout, R.id.mine_travel_layout, R.id.mine_oto_layout,
                R.id.mine_ubox_layout, R.id.mine_goods_layout };
        for (int i = 0; i < tabRows.length; i++) {
            manager.findViewById(tabRows[i]).performClick();
            assertEquals(i, started(manager, ConcertTabActivity.class).getIntExtra("order_type", -1));
        }
    }

    /** Opens a list screen, taps its first order, opens the screen that tap started. */
    private <T extends Activity> T detailOf(Activity list, Class<T> detail) {
        tap(filledList(list), 0);
        Intent intent = started(list, detail);
        assertNotNull(detail.getSimpleName() + " not opened", intent);
        T screen = open(detail, intent);
        settle();
        return screen;
    }

    @Test
    public void seatOrdersOpenTheirDetail() {
        MineCommonOrderActivity list = open(MineCommonOrderActivity.class, new Intent().putExtra("orderType", 1));
        SeatOrderDetailsActivity detail = detailOf(list, SeatOrderDetailsActivity.class);
        assertEquals("0", backend.last("/api/seat/order/list").params.get("type"));
        assertEquals("701", ((OrderDetailsInfo) detail.getIntent().getSerializableExtra("order")).getOrderId());
        assertTrue(shows(detail, "示例电影"));
    }

    @Test
    public void couponOrdersOpenTheirDetail() {
        MineCommonOrderActivity list = open(MineCommonOrderActivity.class, new Intent().putExtra("orderType", 3));
        CommonOrderDetailsActivity detail = detailOf(list, CommonOrderDetailsActivity.class);
        assertEquals("3", backend.last("/api/user/promotion/list").params.get("qType"));
        assertTrue(shows(detail, "通兑券"));
    }

    @Test
    public void concertTravelAndVendingOrdersOpenTheirDetail() {
        ConcertTabActivity concerts = open(ConcertTabActivity.class, new Intent().putExtra("order_type", 0));
        ConcertOrderDetailActivity concert = detailOf(concerts, ConcertOrderDetailActivity.class);
        assertEquals("801", backend.last("/api/show/order").params.get("id"));
        assertTrue(shows(concert, "示例演出"));

        ConcertTabActivity travels = open(ConcertTabActivity.class, new Intent().putExtra("order_type", 1));
        TravelOrderDetailActivity travel = detailOf(travels, TravelOrderDetailActivity.class);
        assertEquals("901", backend.last("/api/travel/order/info").params.get("orderId"));
        assertTrue(shows(travel, "示例景区门票"));
        Tap.tap(travel.getWindow().getDecorView(), "查看地图");
        assertNotNull(started(travel, QianbaoMapActivity.class));

        ConcertTabActivity vending = open(ConcertTabActivity.class, new Intent().putExtra("order_type", 3));
        UboxOrderDetailActivity ubox = detailOf(vending, UboxOrderDetailActivity.class);
        assertEquals("1001", backend.last("/api/youbao/order/detail").params.get("orderId"));
        assertTrue(shows(ubox, "矿泉水"));
        Tap.tap(ubox.getWindow().getDecorView(), "查看地图");
        assertNotNull(started(ubox, QianbaoMapActivity.class));
        Tap.tap(ubox.getWindow().getDecorView(), "联系客服");
        assertTrue(dialog().isShowing());
    }

    @Test
    public void shopAndMallOrdersOpenTheirOwnersDetail() {
        ConcertTabActivity shops = open(ConcertTabActivity.class, new Intent().putExtra("order_type", 2));
        tap(filledList(shops), 0);
        assertNotNull(started(shops, ShopPayDetailActivity.class));

        ConcertTabActivity mall = open(ConcertTabActivity.class, new Intent().putExtra("order_type", 4));
        assertEquals("0", Screens.sent(backend, "/api/product/order/list").params.get("state"));
        tap(filledList(mall), 0);
        assertNotNull(started(mall, MineEquityOrderDetailActivity.class));
    }

    @Test
    public void aConcertOrderAnsweredWithoutDataDoesNotCrash() {
        backend.answer("/api/show/order", "{\"success\":true,\"responseCode\":1000}");
        ConcertOrderDetailActivity concert = open(ConcertOrderDetailActivity.class, new Intent().putExtra("orderId", "801"));
        settle();
        assertEquals("801", backend.last("/api/show/order").params.get("id"));
        assertFalse(concert.isFinishing());
    }
}
