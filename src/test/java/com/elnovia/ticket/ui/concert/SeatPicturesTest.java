package com.elnovia.ticket.ui.concert;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.widget.photo.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/** The seat pictures: the show's seat map full screen, and the seat-view photo pagers. */
@RunWith(RobolectricTestRunner.class)
public class SeatPicturesTest {

    @Test
    public void theShowsSeatMapOpensFullScreenFromItsDetail() {
        BackendStub backend = BackendStub.start();
        try {
            final ConcertDetailActivity detail = open(ConcertDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ConcertDetailActivity.class).putExtra("concert_id", "s1"));
            final TextView name = (TextView) detail.findViewById(R.id.tv_concert_name);
            assertTrue(idleUntil(() -> name.getText().length() > 0));
            detail.findViewById(R.id.tv_seat_view).performClick();
            Intent map = started(detail, com.elnovia.ticket.ui.activities.ThumbnailConcertSeatViewActivity.class);
            assertEquals("/img/shows_poster.png", map.getStringExtra("data"));

            Activity full = open(com.elnovia.ticket.ui.activities.ThumbnailConcertSeatViewActivity.class, map);
            assertEquals("/img/shows_poster.png", ((PhotoView) full.findViewById(R.id.pv_seat_view)).getImageURL());
        } finally {
            backend.stop();
        }
    }
}
