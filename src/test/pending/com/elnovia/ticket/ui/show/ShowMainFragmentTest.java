package com.elnovia.ticket.ui.show;

import static com.elnovia.ticket.ui.show.ShowsScreens.idleUntil;
import static com.elnovia.ticket.ui.show.ShowsScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.elnovia.ticket.R;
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

/** The show tab: the show types become tabs, each tab lists its shows, a show opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ShowMainFragmentTest {

    private BackendStub backend;
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void showTypesBecomeTabsAndAShowOpensItsDetail() {
        ShowMainFragment tab = new ShowMainFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);

        final ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.vp_main);
        assertTrue(idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        assertEquals("话剧", pager.getAdapter().getPageTitle(1));

        // The first tab lists the shows of the first type, with no time filter.
        final ShowListFragment first = (ShowListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        first.setUserVisibleHint(true);
        final ListView rows = (ListView) ((PullToRefreshListView) first.getView().findViewById(R.id.ptrsv_main)).getRefreshableView();
        assertTrue(idleUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() >= 2));
        BackendStub.Recorded sent = backend.last("/api/show/index");
        assertEquals("1", sent.params.get("showType"));
        assertEquals("-1", sent.params.get("playTime"));
        assertEquals("1", sent.params.get("pageIndex"));

        first.onItemClick(rows, null, 0, 0);
        Intent detail = started(host.get(), ConcertDetailActivity.class);
        assertNotNull(detail);
        assertEquals("s1", detail.getStringExtra("concert_id"));
    }
}
