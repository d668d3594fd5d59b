package com.elnovia.ticket.ui.ticket;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.cinema.PickUpSeatActivity;
import com.elnovia.ticket.ui.cinema.TicketDetailInCinemaActivity;
import com.elnovia.ticket.ui.order.OrderConfirmActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/**
 * Ticket kinds of a cinema (group and exchange tickets) and their details, and second-hand tickets: seats handed on
 * by others, shown read-only on the seat map, and second-hand coupons, each leading to the order.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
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

    private static ListView page(TicketMainFragmentActivity tickets, int index) {
        ViewPager pager = (ViewPager) tickets.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = ((PullToRefreshListView) ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.ptr_ticket))
                    .getRefreshableView();
            if (pager.getChildAt(i).getLeft() == index * pager.getWidth()) {
                return list;
            }
        }
        throw new AssertionError("no page " + index);
    }

    @Test
    public void aCinemasGroupTicketIsShownAndBoughtThroughTheOrderConfirm() {
        String kind = "{\"ticketName\":\"%s\",\"promotionId\":\"%s\",\"origPrice\":4000,\"nowPrice\":3000,"
                + "\"effectDate\":\"2026-12-31\",\"saleNum\":10,\"leftNum\":5,\"transferNum\":\"%s\",\"payInfo\":0}";
        backend.answer("/m/cinema/promotion.html", "{\"success\":true,\"responseCode\":1000,\"data\":["
                + String.format(kind, "示例团购券", "p1", "3") + "," + String.format(kind, "另一团购券", "p2", "0") + "]}");
        OrderInfo order = new OrderInfo();
        order.setCinemaId("c1");
        order.setCinemaName("示例影城");
        Intent intent = new Intent().putExtra("pickup_seat_model", order).putExtra("ticket_type", 2);
        TicketDetailInCinemaActivity detail = open(TicketDetailInCinemaActivity.class, intent);
        assertTrue(idleUntil(() -> shows(detail, "示例团购券")));
        BackendStub.Recorded asked = backend.last("/m/cinema/promotion.html");
        assertEquals("c1", asked.params.get("cinemaId"));
        assertEquals("2", asked.params.get("type"));

        View screen = detail.getWindow().getDecorView();
        Tap.tap(screen, "立即购买");
        OrderInfo bought = (OrderInfo) started(detail, OrderConfirmActivity.class).getSerializableExtra("pickup_seat_model");
        assertEquals("p1", bought.getPromotionId());
        assertEquals(2, bought.getTicketType());
        assertEquals(3000, bought.getPrice());

        // The resale row of the kind shown opens its second-hand tickets; a kind with none hides it.
        Tap.tap(screen, "有3张团购券在转让");
        assertEquals("p1", started(detail, TicketMainFragmentActivity.class).getStringExtra("film_ticket_Id"));
        Tap.tap(screen, "示例团购券");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView kinds = ((PullToRefreshListView) popup.getContentView().findViewById(R.id.pl_cinema_filter)).getRefreshableView();
        assertTrue(idleUntil(() -> Screens.showing(kinds, "另一团购券") != null));
        int other = kinds.getPositionForView(Screens.showing(kinds, "另一团购券"));
        kinds.performItemClick(kinds.getChildAt(other - kinds.getFirstVisiblePosition()), other, 0);
        assertTrue(idleUntil(() -> shows(detail, "另一团购券") && !shows(detail, "在转让")));
    }

    @Test
    public void secondHandSeatsOfAFilmOpenReadOnlyAndGoToTheOrderWithoutALock() {
        Intent intent = new Intent().putExtra("film_ticket_Id", "f1").putExtra("cinemaId", "c1").putExtra("ticket_type", 1);
        TicketMainFragmentActivity tickets = open(TicketMainFragmentActivity.class, intent);
        assertTrue(idleUntil(() -> shows(tickets, "1排1座")));
        BackendStub.Recorded asked = backend.last("/api/seat/transfer/list");
        assertEquals("f1", asked.params.get("filmId"));
        assertEquals("c1", asked.params.get("cinemaId"));
        ListView seats = page(tickets, 0);
        assertTrue(idleUntil(() -> seats.getChildCount() > 0));
        seats.performItemClick(seats.getChildAt(0), 0, 0);
        Intent open = started(tickets, PickUpSeatActivity.class);
        OrderInfo order = (OrderInfo) open.getSerializableExtra("pickup_seat_model");
        assertEquals(1, order.getIsTransferOrder());
        assertEquals("o1", order.getOrderId());

        // "See all" drops the film and cinema filter.
        Tap.tap(tickets.getWindow().getDecorView(), "查看全部选座票");
        assertTrue(idleUntil(() -> backend.last("/api/seat/transfer/list").params.get("filmId") == null));

        // the list gives the order no session date: the seat map opens with the intent as it is
        backend.answer("/api/session/info", "{\"success\":true,\"responseCode\":1000,\"data\":{\"hallName\":\"1号厅\","
                + "\"disaplyPoundage\":300,\"seatData\":[{\"rowNo\":\"1\",\"locNo\":\"L1\",\"columnNo\":\"1,2\","
                + "\"seatType\":\"1,1\",\"seatStatus\":\"1,0\"}],\"orderSeat\":[{\"locNo\":\"L1\",\"pai\":\"1\",\"num\":\"1\"}]}}");
        PickUpSeatActivity map = open(PickUpSeatActivity.class, open);
        assertTrue(idleUntil(() -> shows(map, "1排1座") && shows(map, "提交订单")));
        assertEquals("o1", backend.last("/api/session/info").params.get("orderId"));
        assertNull(backend.last("/api/session/info").params.get("sessionId"));
        map.findViewById(R.id.ll_operation_area).performClick();
        OrderInfo handed = (OrderInfo) started(map, OrderConfirmActivity.class).getSerializableExtra("pickup_seat_model");
        assertEquals(1, handed.getBuyNum());
        assertEquals("1排1座", handed.getTicketDes());
        assertNull(backend.last("/api/lock/seat"));
    }

    @Test
    public void aSecondHandCouponOpensItsDetailAndGoesToTheOrder() {
        Intent intent = new Intent().putExtra("film_ticket_Id", "p1").putExtra("cinemaId", "c1").putExtra("ticket_type", 2);
        TicketMainFragmentActivity tickets = open(TicketMainFragmentActivity.class, intent);
        assertTrue(idleUntil(() -> shows(tickets, "示例团购券")));
        BackendStub.Recorded asked = null;
        for (BackendStub.Recorded each : backend.requests("/api/transferred/list")) {
            if ("2".equals(each.params.get("type"))) {
                asked = each;
            }
        }
        assertEquals("p1", asked.params.get("id"));
        assertEquals("c1", asked.params.get("cinemaId"));
        ListView coupons = page(tickets, 1);
        assertTrue(idleUntil(() -> coupons.getChildCount() > 0));
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        Intent open = started(tickets, SecondHandTicketDetailActivity.class);
        assertEquals("o2", open.getStringExtra("orderId"));

        SecondHandTicketDetailActivity detail = open(SecondHandTicketDetailActivity.class, open);
        assertTrue(idleUntil(() -> backend.last("/api/promotion/info/v/2") != null && shows(detail, "示例团购券")));
        assertEquals("o2", backend.last("/api/promotion/info/v/2").params.get("orderId"));
        Tap.tap(detail.getWindow().getDecorView(), "立即购买");
        OrderInfo order = (OrderInfo) started(detail, OrderConfirmActivity.class).getSerializableExtra("pickup_seat_model");
        assertEquals(1, order.getIsTransferOrder());
        assertEquals(5, order.getBuyNum());
        assertEquals(3000 / 5, order.getPrice());
        assertTrue(detail.isFinishing());
    }
}
