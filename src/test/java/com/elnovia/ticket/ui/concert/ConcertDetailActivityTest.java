package com.elnovia.ticket.ui.concert;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.ConcertDetailInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Concert detail: loads the show, offers seat or price buying, follows the show. */
@RunWith(RobolectricTestRunner.class)
public class ConcertDetailActivityTest {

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

    private static ConcertDetailActivity open() {
        return Screens.open(ConcertDetailActivity.class, new Intent().putExtra("concert_id", "s1"));
    }

    @Test
    public void theShowLoadsAndBuyingByPriceOpensThePriceScreen() {
        ConcertDetailActivity screen = open();
        final TextView name = (TextView) screen.findViewById(R.id.tv_concert_name);
        assertTrue(idleUntil(() -> "示例演唱会".equals(name.getText().toString())));
        assertEquals("s1", backend.last("/api/show/info").params.get("id"));
        // the comments are asked for beside the show, and may come later
        assertTrue(idleUntil(() -> backend.last("/api/comments/by/type") != null));
        assertEquals("2", backend.last("/api/comments/by/type").params.get("commentType"));
        // On sale with seat and price buying: both buttons show.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_pickup_seat).getVisibility());

        Tap.tap(screen.getWindow().getDecorView(), "立即购买");
        Intent price = started(screen, ConcertPriceSelectActivity.class);
        assertNotNull(price);
        assertEquals("s1", ((ConcertDetailInfo) price.getSerializableExtra("concert_info")).getId());

        Tap.tap(screen.getWindow().getDecorView(), "选座购买");
        assertNotNull(started(screen, ConcertAreaSelectActivity.class));

        // The coupon row tells how coupons apply to the show.
        Tap.tap(screen.getWindow().getDecorView(), "可使用宝券");
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("可使用包券。"));
    }

    @Test
    public void followingTheShowIsSentForItsId() {
        ConcertDetailActivity screen = open();
        final TextView name = (TextView) screen.findViewById(R.id.tv_concert_name);
        assertTrue(idleUntil(() -> name.getText().length() > 0));
        screen.followConcert();
        assertTrue(idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("s1", backend.last("/api/create/follow/show").params.get("showId"));
    }

    @Test
    public void aFailedLoadHidesTheBuyButtons() {
        backend.fail("/api/show/info", 500);
        ConcertDetailActivity failed = open();
        assertTrue(idleUntil(() -> failed.findViewById(R.id.ll_operation_area).getVisibility() == View.GONE));
        assertTrue(!failed.findViewById(R.id.tv_pickup_seat).isEnabled());
    }
}
