package com.elnovia.ticket.ui.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnovia.ticket.model.cinema.SeatInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Seat picking rules of the seat map: free, sold and aisle seats, pair seats, the maximum count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeatViewTest {

    private SeatView seatView;
    private final List<String> marked = new ArrayList<String>();

    /** Row 0: free x4, sold; row 1: pair left, pair right, aisle, free, free. */
    @Before
    public void setUp() {
        seatView = new SeatView(RuntimeEnvironment.getApplication(), null);
        List<SeatInfo> seats = new ArrayList<SeatInfo>();
        for (int type : new int[]{1, 1, 1, 1, 2, 3, 6, 4, 1, 1}) {
            SeatInfo seat = new SeatInfo();
            seat.setType(type);
            seat.setOriginalType(type);
            seats.add(seat);
        }
        seatView.setRowAndCell(2, 5);
        seatView.setSeatList(seats);
        seatView.setPickUpSeatCallBack(new SeatView.PickUpSeatCallBack() {
            @Override
            public void markSeat(String pos) {
                marked.add(pos);
            }
        });
        seatView.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        seatView.layout(0, 0, 500, 200);
    }

    private void tap(int index) {
        float x = (index % 5) * 100 + 50;
        float y = (index / 5) * 100 + 50;
        long now = SystemClock.uptimeMillis();
        seatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        seatView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapPicksAFreeSeatAndTapAgainReleasesIt() {
        tap(2);
        assertEquals(Arrays.asList("2"), seatView.getMySeatList());
        assertEquals(5, seatView.getSeatList().get(2).getType());

        tap(2);
        assertEquals(0, seatView.getMySeatList().size());
        assertEquals(1, seatView.getSeatList().get(2).getType());
        assertEquals(Arrays.asList("2", "2"), marked);
    }

    @Test
    public void soldSeatsAndAislesCannotBePicked() {
        tap(4);
        tap(7);
        assertEquals(0, seatView.getMySeatList().size());
        assertEquals(0, marked.size());
    }

    @Test
    public void noMoreThanFourSeats() {
        tap(0);
        tap(1);
        tap(2);
        tap(3);
        tap(8);
        assertEquals(Arrays.asList("0", "1", "2", "3"), seatView.getMySeatList());
        assertEquals("最多可选4个座位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pairSeatsArePickedAndReleasedTogether() {
        tap(6);
        assertEquals(Arrays.asList("6", "5"), seatView.getMySeatList());

        seatView.deselectSeatAndInvilidate("5");
        assertEquals(0, seatView.getMySeatList().size());
        assertEquals(3, seatView.getSeatList().get(5).getType());
        assertEquals(6, seatView.getSeatList().get(6).getType());

        // a pair needs two places: with three seats held it is refused
        tap(0);
        tap(1);
        tap(2);
        tap(5);
        assertEquals(Arrays.asList("0", "1", "2"), seatView.getMySeatList());
    }

    @Test
    public void aLockedMapIgnoresTaps() {
        seatView.setCanTouch(false);
        tap(0);
        assertEquals(0, seatView.getMySeatList().size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
