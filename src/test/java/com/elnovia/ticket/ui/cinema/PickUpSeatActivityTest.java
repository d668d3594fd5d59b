package com.elnovia.ticket.ui.cinema;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.ui.order.OrderConfirmActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/**
 * Seat picking for a session as the cinema detail opens it: the seat map, the row rules the
 * screen checks before locking, the lock request and the order it hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class PickUpSeatActivityTest {
    private static final String SESSION = "/api/session/info";
    private static final String LOCK = "/api/lock/seat";
    /** Row 1: six free seats in a run; row 2: five free seats, then a sold one. */
    private static final String LONG_ROW = "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":"
            + "{\"hallName\":\"1号厅\",\"disaplyPoundage\":300,\"orderSeat\":[],\"seatData\":["
            + "{\"rowNo\":\"1\",\"locNo\":\"L1\",\"columnNo\":\"1,2,3,4,5,6\",\"seatType\":\"1,1,1,1,1,1\",\"seatStatus\":\"0,0,0,0,0,0\"},"
            + "{\"rowNo\":\"2\",\"locNo\":\"L2\",\"columnNo\":\"1,2,3,4,5,6\",\"seatType\":\"1,1,1,1,1,1\",\"seatStatus\":\"0,0,0,0,0,1\"}]}}";

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
        Screens.signIn();
        PrefsHelper.open("client").putBoolean("isTicketPromptShow", true);
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    /** The order the cinema detail hands over for session s1 at 35 yuan. */
    private static OrderInfo order(int price, int originalPrice) {
        OrderInfo order = new OrderInfo();
        order.setCinemaId("c1");
        order.setCinemaName("示例影城");
        order.setFilmId("f1");
        order.setFilmName("示例影片一");
        order.setSessionId("s1");
        order.setFilmDay("2026-12-20");
        order.setFilmTime("10:00");
        order.setPrice(price);
        order.setOriginalPrice(originalPrice);
        order.setMovieDateList(new ArrayList<String>(Arrays.asList("2026-12-20", "2026-12-21")));
        return order;
    }

    private static PickUpSeatActivity open(OrderInfo order) {
        Intent intent = new Intent().putExtra("pickup_seat_model", order);
        PickUpSeatActivity seats = Screens.open(PickUpSeatActivity.class, intent);
        SeatView map = (SeatView) seats.findViewById(R.id.seat_view);
        assertTrue(idleUntil(() -> !map.getSeatList().isEmpty()));
        return seats;
    }

    /** Taps the seat at this row and cell of a map of the given width. */
    private static void tapSeat(PickUpSeatActivity seats, int row, int cell, int cells, int rows) {
        SeatView map = (SeatView) seats.findViewById(R.id.seat_view);
        float size = Math.min(map.getWidth() / (float) cells, map.getHeight() / (float) rows);
        float x = cell * size + size / 2;
        float y = row * size + size / 2;
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idleFor(0);
    }

    private static java.util.List<String> picked(PickUpSeatActivity seats) {
        return ((SeatView) seats.findViewById(R.id.seat_view)).getMySeatList();
    }

    private void submit(PickUpSeatActivity seats) {
        seats.findViewById(R.id.ll_operation_area).performClick();
    }

    @Test
    public void pickedSeatsAreLockedAndTheOrderGoesToTheConfirmScreen() {
        PickUpSeatActivity seats = open(order(3500, 3500));
        BackendStub.Recorded asked = backend.last(SESSION);
        assertEquals("c1", asked.params.get("cinemaId"));
        assertEquals("s1", asked.params.get("sessionId"));
        assertTrue(shows(seats, "尚未选座，最多可选4个"));

        tapSeat(seats, 0, 1, 5, 2);
        tapSeat(seats, 0, 2, 5, 2);
        assertTrue(shows(seats, "1排2座") && shows(seats, "1排3座") && shows(seats, "提交订单"));
        submit(seats);
        assertTrue(idleUntil(seats::isFinishing));

        BackendStub.Recorded lock = backend.last(LOCK);
        assertEquals("s1", lock.params.get("sessionId"));
        assertEquals("f1", lock.params.get("filmId"));
        assertEquals("[{\"locNo\":\"L1\",\"pai\":\"1\",\"num\":\"2\"},{\"locNo\":\"L1\",\"pai\":\"1\",\"num\":\"3\"}]",
                lock.params.get("tickets"));
        Intent confirm = started(seats, OrderConfirmActivity.class);
        OrderInfo handed = (OrderInfo) confirm.getSerializableExtra("pickup_seat_model");
        assertEquals(2, handed.getBuyNum());
        assertEquals("lock-1", handed.getLockSeatNo());
        assertEquals((3500 + 300) * 2, handed.getTotalPrice());
        assertEquals("1排2座、1排3座", handed.getTicketDes());
        assertEquals(lock.params.get("tickets"), handed.getTickets());
        assertEquals(1, handed.getTicketType());
    }

    @Test
    public void aSeatLeavingOneFreeSeatBesideTheEdgeOrASoldSeatIsRefusedInALongRow() throws Exception {
        backend.answer(SESSION, LONG_ROW);
        PickUpSeatActivity edge = open(order(3500, 3500));
        tapSeat(edge, 0, 1, 6, 2);
        submit(edge);
        assertEquals("座位旁边不要留下单个空位", ShadowToast.getTextOfLatestToast());

        PickUpSeatActivity sold = open(order(3500, 3500));
        tapSeat(sold, 1, 3, 6, 2);
        submit(sold);
        assertEquals("a free seat left between the pick and a sold seat", "座位旁边不要留下单个空位",
                ShadowToast.getTextOfLatestToast());
        assertNull(backend.last(LOCK));

        PickUpSeatActivity fine = open(order(3500, 3500));
        tapSeat(fine, 1, 0, 6, 2);
        tapSeat(fine, 0, 0, 6, 2);
        tapSeat(fine, 0, 1, 6, 2);
        assertEquals(Arrays.asList("6", "0", "1"), picked(fine));
        submit(fine);
        assertTrue(idleUntil(() -> backend.last(LOCK) != null));
        String tickets = backend.last(LOCK).params.get("tickets");
        assertEquals(tickets, 3, new JSONArray(tickets).length());
    }

    @Test
    public void inARunOfFourSeatsOrFewerAnySeatMayBeTaken() throws Exception {
        PickUpSeatActivity seats = open(order(3500, 3500));
        tapSeat(seats, 0, 1, 5, 2);
        submit(seats);
        assertTrue(idleUntil(() -> backend.last(LOCK) != null));
        assertEquals("2", new JSONArray(backend.last(LOCK).params.get("tickets")).getJSONObject(0).getString("num"));
    }

    @Test
    public void soldSeatsAndTheFifthSeatAreNotPickedAndAChipReleasesItsSeat() {
        PickUpSeatActivity seats = open(order(3500, 3500));
        tapSeat(seats, 0, 4, 5, 2);
        assertFalse(shows(seats, "1排5座"));
        tapSeat(seats, 0, 0, 5, 2);
        tapSeat(seats, 0, 1, 5, 2);
        tapSeat(seats, 1, 0, 5, 2);
        assertTrue("a pair seat is taken with its other half", shows(seats, "2排1座") && shows(seats, "2排2座"));
        tapSeat(seats, 0, 2, 5, 2);
        assertEquals("最多可选4个座位", ShadowToast.getTextOfLatestToast());
        assertFalse(shows(seats, "1排3座"));

        seats.findViewById(R.id.fl_seats).findViewWithTag("0").performClick();
        Screens.idleFor(0);
        assertFalse(shows(seats, "1排1座"));
        assertEquals(3, ((SeatView) seats.findViewById(R.id.seat_view)).getMySeatList().size());
    }

    @Test
    public void aDiscountedPriceShowsTheSavingAndTheScheduleChangesSession() {
        PickUpSeatActivity seats = open(order(3000, 3500));
        tapSeat(seats, 0, 0, 5, 2);
        tapSeat(seats, 0, 1, 5, 2);
        assertTrue(shows(seats, "已优惠1000"));

        RecyclerView times = (RecyclerView) seats.findViewById(R.id.cinema_time_recycler);
        assertTrue(idleUntil(() -> times.getChildCount() > 1));
        assertEquals("2026-12-20", backend.last("/api/session/list").params.get("filmDay"));
        times.getChildAt(1).performClick();
        assertTrue(idleUntil(() -> "s2".equals(backend.last(SESSION).params.get("sessionId"))));
        assertTrue(idleUntil(() -> shows(seats, "尚未选座，最多可选4个")));
    }

    @Test
    public void aRefusedLockKeepsTheScreenAndSigningInComesFirst() {
        backend.answer(LOCK, "{\"success\":false,\"responseCode\":5001,\"errorMsg\":\"座位已被占用\"}");
        PickUpSeatActivity seats = open(order(3500, 3500));
        tapSeat(seats, 0, 0, 5, 2);
        submit(seats);
        assertTrue(idleUntil(() -> ShadowToast.showedToast("座位已被占用")));
        assertFalse(seats.isFinishing());
        assertNull(started(seats, OrderConfirmActivity.class));

        QBaoApplication.getInstance().setLoggedIn(false);
        int locks = backend.requests(LOCK).size();
        submit(seats);
        assertNotNull(started(seats, LoginActivity.class));
        Screens.idleFor(200);
        assertEquals(locks, backend.requests(LOCK).size());
    }
}
