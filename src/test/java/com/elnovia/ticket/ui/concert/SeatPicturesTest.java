package com.elnovia.ticket.ui.concert;

import static com.elnovia.ticket.ui.show.ShowsScreens.idleUntil;
import static com.elnovia.ticket.ui.show.ShowsScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.PhotoItem;
import com.elnovia.ticket.widget.photo.PhotoView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendStub;

/** The seat pictures: the show's seat map full screen, and the seat-view photo pagers. */
@RunWith(RobolectricTestRunner.class)
public class SeatPicturesTest {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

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

    @Test
    public void theSeatViewPhotosArePagedOneByOne() {
        ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
        for (String url : new String[] { "/img/view1.png", "/img/view2.png" }) {
            PhotoItem photo = new PhotoItem();
            photo.setPhotoUrl(url);
            photos.add(photo);
        }
        for (Class<? extends Activity> screen : java.util.Arrays.asList(ThumbnailSeatViewActivity.class,
                com.elnovia.ticket.ui.activities.ThumbnailSeatViewActivity.class)) {
            Activity pager = open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", photos));
            ViewPager pages = (ViewPager) pager.findViewById(R.id.photo_album_viewpager);
            assertEquals(screen.getName(), 2, pages.getAdapter().getCount());
            ArrayList<String> shown = new ArrayList<String>();
            for (int i = 0; i < pages.getChildCount(); i++) {
                shown.add(((PhotoView) pages.getChildAt(i).findViewById(R.id.photo)).getImageURL());
            }
            assertEquals(screen.getName(), java.util.Arrays.asList("/img/view1.png", "/img/view2.png"), shown);
        }
    }
}
