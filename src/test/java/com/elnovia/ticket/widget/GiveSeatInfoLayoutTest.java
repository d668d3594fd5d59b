package com.elnovia.ticket.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.CheckBox;

import com.elnovia.ticket.model.PhotonListResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiveSeatInfoLayoutTest {

    @Test
    public void checkedSeatsAreCountedInOrderAndResetClearsThem() {
        GiveSeatInfoLayout layout = new GiveSeatInfoLayout(RuntimeEnvironment.getApplication());
        List<PhotonListResult.SeatResult> seats = new ArrayList<PhotonListResult.SeatResult>();
        for (String s : new String[] {"1排1座", "1排2座", "1排3座"}) {
            PhotonListResult.SeatResult seat = new PhotonListResult.SeatResult();
            seat.setSeat(s);
            seats.add(seat);
        }
        final List<Integer> counts = new ArrayList<Integer>();
        layout.setSeats(new GiveSeatInfoLayout.OnSeatCountChangeListener() {
            @Override
            public void onSeatCountChanged(int size) {
                counts.add(size);
            }
        }, seats);
        ((CheckBox) layout.getChildAt(2)).setChecked(true);
        ((CheckBox) layout.getChildAt(0)).setChecked(true);
        assertEquals(Arrays.asList(0, 2), new ArrayList<Integer>(layout.getSeatIndexSet()));
        assertEquals(Integer.valueOf(2), counts.get(counts.size() - 1));

        layout.reset();
        assertEquals(0, layout.getSeatIndexSet().size());
        assertEquals(Integer.valueOf(0), counts.get(counts.size() - 1));
    }
}
