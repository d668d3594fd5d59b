package com.elnovia.ticket.ui.o2o.store;

import static com.elnovia.ticket.testing.Screens.awaitStarted;
import static com.elnovia.ticket.testing.Screens.follow;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.o2o.scanpay.NoShopActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/** Browsing stores: the filters come first, then the list; a filter reloads it; a row opens the store. */
@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    @Test
    public void browseFilterAndOpenAStore() {
        final StoreListActivity screen = open(StoreListActivity.class,
                new Intent().putExtra("workinggroup_id", ""));
        assertTrue(idleUntil(() -> backend.last("/api/shop/list") != null && shows(screen, "街角咖啡")));
        BackendStub.Recorded first = backend.last("/api/shop/list");
        assertEquals("1", first.params.get("workingGroup"));
        assertEquals("0", first.params.get("cityArea"));
        assertEquals("1", first.params.get("pageIndex"));
        TextView type = (TextView) screen.findViewById(R.id.tv_store_type);
        assertEquals("美食", type.getText().toString());

        Tap.tap(screen.getWindow().getDecorView(), "美食");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = ((PullToRefreshListView) popup.getContentView()
                .findViewById(R.id.pl_cinema_filter)).getRefreshableView();
        int before = backend.requests("/api/shop/list").size();
        rows.performItemClick(null, 1 + rows.getHeaderViewsCount(), 1);
        assertTrue(idleUntil(() -> backend.requests("/api/shop/list").size() > before));
        assertEquals("2", backend.last("/api/shop/list").params.get("workingGroup"));
        assertEquals("休闲娱乐", type.getText().toString());
        assertTrue(!popup.isShowing());

        ListView list = screen.listView;
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = awaitStarted(screen, StoreDetailActivity.class);
        assertEquals("101", detail.getStringExtra("store_id"));
    }

    @Test
    public void anAreaWithoutStoresLeadsToOpeningOne() {
        backend.answer("/api/shop/list", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\","
                + "\"data\":{\"totalPageNum\":0,\"shopList\":[]}}");
        final StoreListActivity screen = open(StoreListActivity.class, new Intent().putExtra("workinggroup_id", "2"));
        assertTrue(idleUntil(() -> backend.last("/api/shop/list") != null && shows(screen, "该地区暂无开通的门店")));
        assertEquals("2", backend.last("/api/shop/list").params.get("workingGroup"));
        assertEquals("休闲娱乐", ((TextView) screen.findViewById(R.id.tv_store_type)).getText().toString());

        button(screen.getWindow().getDecorView(), "快去开通吧").performClick();
        NoShopActivity help = follow(awaitStarted(screen, NoShopActivity.class));
        assertTrue(shows(help, "入驻流程"));
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aStoreListWithoutDataShowsNoStores() {
        backend.answer("/api/shop/list", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":null}");
        final StoreListActivity screen = open(StoreListActivity.class, new Intent().putExtra("workinggroup_id", "2"));
        assertTrue(idleUntil(() -> backend.last("/api/shop/list") != null && shows(screen, "该地区暂无开通的门店")));
    }
}
