package com.elnovia.ticket.ui.show;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendStub;

/** The show tab, third of the main tabs: the show types become tabs, each lists its shows, a show opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ShowMainFragmentTest {

    private BackendStub backend;
    private ActivityController<MainTabActivity> host;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        host = Robolectric.buildActivity(MainTabActivity.class).setup();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        Screens.close(backend);
    }

    private static ListView rows(ShowListFragment tab) {
        return (ListView) ((PullToRefreshListView) tab.getView().findViewById(R.id.ptrsv_main)).getRefreshableView();
    }

    private static int shows(ListView rows) {
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount() - rows.getFooterViewsCount();
    }

    @Test
    public void theThirdTabListsShowsByTypeAndAShowOpensItsDetail() {
        final java.util.concurrent.atomic.AtomicInteger handled = new java.util.concurrent.atomic.AtomicInteger();
        com.elnovia.ticket.QBaoApplication.getInstance().getQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().endsWith("/api/show/index")) {
                handled.incrementAndGet();
            }
        });
        MainTabActivity main = host.get();
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(2).performClick();
        ViewPager mainTabs = (ViewPager) main.findViewById(R.id.viewpager);
        final View tab = ((ShowMainFragment) ((FragmentStatePagerAdapter) mainTabs.getAdapter()).getItem(2)).getView();
        final ViewPager types = (ViewPager) tab.findViewById(R.id.vp_main);
        assertTrue(idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2));
        assertEquals("话剧", types.getAdapter().getPageTitle(1));

        // Another screen asks for the 话剧 type: the tab switches to it and lists its shows.
        main.sendBroadcast(new Intent("tab_change").putExtra("tab_change", 2).putExtra("tab_show_parent_change_action", "2"));
        assertTrue(idleUntil(() -> types.getCurrentItem() == 1));
        final ShowListFragment plays = (ShowListFragment) ((FragmentStatePagerAdapter) types.getAdapter()).getItem(1);
        assertTrue(idleUntil(() -> shows(rows(plays)) == 2));
        BackendStub.Recorded sent = backend.last("/api/show/index");
        assertEquals("2", sent.params.get("showType"));
        assertEquals("-1", sent.params.get("playTime"));
        assertEquals("1", sent.params.get("pageIndex"));

        // The time filter reloads the visible type with the chosen range.
        tab.findViewById(R.id.rtbl_title).findViewById(R.id.fl_right).performClick();
        ShowsScreens.pickTimeRange(1);
        assertTrue(idleUntil(() -> "1".equals(backend.last("/api/show/index").params.get("playTime"))));
        assertEquals("2", backend.last("/api/show/index").params.get("showType"));

        // Pulling up asks for the next page and appends it, once the filtered first page is in.
        assertTrue(idleUntil(() -> handled.get() == backend.requests("/api/show/index").size()
                && shows(rows(plays)) == 2));
        plays.onPullUpToRefresh(null);
        assertTrue(idleUntil(() -> shows(rows(plays)) == 4));
        assertEquals("2", backend.last("/api/show/index").params.get("pageIndex"));

        rows(plays).performItemClick(null, 0, 0);
        assertEquals("s1", started(main, ConcertDetailActivity.class).getStringExtra("concert_id"));
    }
}
