package com.elnovia.ticket.ui.concert;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.ConcertAreaInfo;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.order.ConcertPayConfirmActivity;
import com.elnovia.ticket.ui.show.ShowsScreens;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/** Buying by seat: pick an area (only a sellable one opens), pick seats, the order goes to pay-confirm. */
@RunWith(RobolectricTestRunner.class)
public class ConcertSeatPickingTest {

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
    public void onlyASellableAreaOpensSeatPicking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConcertAreaSelectActivity.class);
        intent.putExtra("concert_info", ShowsScreens.concert());
        ConcertAreaSelectActivity screen = Screens.open(ConcertAreaSelectActivity.class, intent);
        final ListView prices = (ListView) screen.findViewById(R.id.lv_price);
        final ListView areas = (ListView) screen.findViewById(R.id.lv_area);
        // Areas of one price and colour are merged into one price row, the dearest first.
        assertTrue(idleUntil(() -> prices.getAdapter().getCount() == 2 && areas.getAdapter().getCount() == 2));
        assertEquals("s1", backend.last("/api/show/areas").params.get("showId"));

        areas.performItemClick(null, 1, 1);      // 内场B区 is sold out
        assertNull(started(screen, ConcertPickUpSeatActivity.class));
        areas.performItemClick(null, 0, 0);
        Intent seats = started(screen, ConcertPickUpSeatActivity.class);
        assertNotNull(seats);
        assertEquals("101", ((ConcertAreaInfo.Area) seats.getSerializableExtra("area")).getId());
    }

    @Test
    public void pickedSeatsAreOrderedAndPaidFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConcertPickUpSeatActivity.class);
        intent.putExtra("area", ShowsScreens.area());
        intent.putExtra("concert_info", ShowsScreens.concert());
        final ConcertPickUpSeatActivity screen = Screens.open(ConcertPickUpSeatActivity.class, intent);
        final ConcertSeatView seatView = (ConcertSeatView) screen.findViewById(R.id.seat_view);
        assertTrue(idleUntil(() -> seatView.getSeatList() != null && seatView.getSeatList().size() == 12));
        assertEquals("101", backend.last("/api/show/seats").params.get("areaId"));

        // What the seat map reports for a tap on row 1, seat 1.
        screen.onSeatSelected("0");
        assertTrue(idleUntil(() -> screen.findViewById(R.id.ll_operation_area).isEnabled()));
        screen.findViewById(R.id.ll_operation_area).performClick();

        final Intent[] pay = new Intent[1];
        assertTrue(idleUntil(() -> (pay[0] = started(screen, ConcertPayConfirmActivity.class)) != null));
        assertEquals("s1_1", backend.last("/api/add/show/order").params.get("seatIds"));
        ConcertOrderInfo order = (ConcertOrderInfo) pay[0].getSerializableExtra("concert_order_info");
        assertEquals(1, order.getCount());
        assertEquals(88000f, order.getTotalPrice(), 0.01f);
    }

    @Test
    public void aSessionWithNoAreasShowsEmptyLists() {
        backend.answer("/api/show/areas", "{\"success\":true,\"responseCode\":1000,\"data\":{\"listData\":"
                + "[{\"id\":1,\"ticketStartTime\":\"2026-12-20 19:30\",\"showAreaList\":[]}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConcertAreaSelectActivity.class);
        intent.putExtra("concert_info", ShowsScreens.concert());
        ConcertAreaSelectActivity screen = Screens.open(ConcertAreaSelectActivity.class, intent);
        assertTrue(idleUntil(() -> backend.last("/api/show/areas") != null));
        Screens.settle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_price)).getAdapter().getCount());
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_area)).getAdapter().getCount());
    }

    @Test
    public void aSessionTimeGivenAsATimestampShowsItsDateWeekdayAndTime() throws Exception {
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-20 19:30").getTime();
        assertEquals(ViewInitHelper.getformatConcertTimeForSeatArea("2026-12-20 19:30"),
                ViewInitHelper.getformatConcertTimeForSeatArea(time));
    }
}
