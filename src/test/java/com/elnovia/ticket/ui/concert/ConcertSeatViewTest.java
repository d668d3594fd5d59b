package com.elnovia.ticket.ui.concert;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnovia.ticket.model.activities.ConcertSeatInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Seat picking on the concert seat map: a tap picks or releases, pairs go together, the limit holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConcertSeatViewTest {

    private ConcertSeatView seatView;
    private final List<String> reported = new ArrayList<String>();

    /** Row 1: free x4, sold; row 2: pair left, pair right, no seat, free, free. At most 3 seats. */
    @Before
    public void setUp() {
        seatView = new ConcertSeatView(RuntimeEnvironment.getApplication(), null);
        seatView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        seatView.layout(0, 0, 300, 300);
        List<ConcertSeatInfo> seats = new ArrayList<ConcertSeatInfo>();
        int[] types = {1, 1, 1, 1, 2, 3, 6, 4, 1, 1};
        for (int i = 0; i < types.length; i++) {
            ConcertSeatInfo seat = new ConcertSeatInfo();
            seat.setType(types[i]);
            seat.setOriginalType(types[i]);
            seat.setRowContent(String.valueOf(i / 5 + 1));
            seats.add(seat);
        }
        seatView.setRowAndColumnCount(2, 5);
        seatView.setSeatLimit(3);
        seatView.setSeatList(seats);
        seatView.setPickUpSeatCallBack(new ConcertSeatView.SeatSelectListener() {
            @Override
            public void onSeatSelected(String position) {
                reported.add(position);
            }
        });
    }

    private float field(String name) throws Exception {
        Field f = com.elnovia.ticket.ui.activities.ConcertSeatView.class.getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(seatView)).floatValue();
    }

    private void tap(int index) throws Exception {
        float cell = field("itemSize");
        float x = field("paddingLeft") + (index % 5) * cell + cell / 2;
        float y = field("paddingTop") + (index / 5) * cell + cell / 2;
        long now = SystemClock.uptimeMillis();
        seatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        seatView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapPicksASeatAndTheSeatListReleasesIt() throws Exception {
        tap(2);
        assertEquals(5, seatView.getSeatList().get(2).getType());
        tap(4);
        tap(7);
        assertEquals(Arrays.asList("2"), reported);

        seatView.toggleSeat("2");
        assertEquals(1, seatView.getSeatList().get(2).getType());
        assertEquals(Arrays.asList("2", "2"), reported);
    }

    @Test
    public void pairSeatsGoTogetherAndTheLimitHolds() throws Exception {
        tap(6);
        assertEquals(Arrays.asList("6", "5"), reported);

        tap(0);
        tap(1);
        assertEquals(Arrays.asList("6", "5", "0"), reported);
        assertEquals("最多只能选择3个座位", ShadowToast.getTextOfLatestToast());

        seatView.setCanTouch(false);
        seatView.toggleSeat("0");
        tap(3);
        assertEquals(1, seatView.getSeatList().get(3).getType());
    }

    @Test
    public void aPairThatWouldPassTheLimitIsRefused() throws Exception {
        tap(0);
        tap(1);
        tap(6);
        assertEquals(Arrays.asList("0", "1"), reported);
        assertEquals(6, seatView.getSeatList().get(6).getType());
    }
}
