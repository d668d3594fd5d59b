package com.elnovia.ticket.ui.travel;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.travel.TicketInfo;
import com.elnovia.ticket.model.travel.TravelDateGroupInfo;
import com.elnovia.ticket.model.travel.TravelDateItem;
import com.elnovia.ticket.model.travel.TravelInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.widget.NoScrollGridView;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** Find a travel spot, open it, pick a ticket kind and a date. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {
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
    public void travelHomeListsTheSpotsAndOpensOne() {
        TravelRecommendActivity home = open(TravelRecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TravelRecommendActivity.class));
        final ListView hot = (ListView) home.findViewById(R.id.lv_hot_travel_list);
        assertTrue(idleUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 3));
        assertTrue(idleUntil(() -> backend.requests("/api/travel/banner/list").size() == 1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_local_hot_travel).getVisibility());

        hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TravelDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", ((TravelInfo) opened.getSerializableExtra("travelinfo")).getId());
    }

    @Test
    public void spotDetailListsTicketKindsAndOpensOneWithItsDetail() {
        TravelInfo spot = new Gson().fromJson("{\"id\":\"1\",\"name\":\"东湖风景区\"}", TravelInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class);
        intent.putExtra("travelinfo", spot);
        TravelDetailActivity detail = open(TravelDetailActivity.class, intent);
        assertEquals("东湖风景区", ((TextView) detail.findViewById(R.id.tv_travel_name)).getText().toString());
        final ExpandableListView kinds = (ExpandableListView) detail.findViewById(R.id.pelv_ticket);
        assertTrue(idleUntil(() -> kinds.getExpandableListAdapter() != null && kinds.getExpandableListAdapter().getGroupCount() == 2));
        assertEquals("1", backend.last("/api/travel/ticket/list").params.get("id"));
        assertTrue(kinds.isGroupExpanded(0));

        // the first kind's first ticket, just under its open group
        View row = kinds.getExpandableListAdapter().getChildView(0, 0, false, null, kinds);
        kinds.performItemClick(row, 1, 0);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(TravelTicketTypeDetailAvtivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("11", ((TicketInfo) opened.getSerializableExtra("id")).getId());

        TravelTicketTypeDetailAvtivity kind = open(TravelTicketTypeDetailAvtivity.class, opened);
        final LinearLayout rows = (LinearLayout) kind.findViewById(R.id.ll_main);
        assertTrue(idleUntil(() -> rows.getChildCount() == 5));
        assertEquals("11", backend.last("/api/ticket/detail").params.get("id"));
        assertEquals(View.VISIBLE, kind.findViewById(R.id.ll_bottom).getVisibility());
        Tap.tap(kind.getWindow().getDecorView(), "武汉市东湖路1号");
        Intent map = shadowOf(kind).getNextStartedActivity();
        assertEquals(QianbaoMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(30.55, map.getDoubleExtra(QianbaoMapActivity.LATITUDE_EXTRA, 0), 1e-9);
    }

    @Test
    public void aDateWithAPriceIsPickedAndAGreyDayIsNot() {
        long day = 86400000L;
        long base = System.currentTimeMillis() + 3 * day;
        List<TravelDateItem> dates = new ArrayList<TravelDateItem>();
        TravelDateItem priced = new TravelDateItem();
        priced.setDate(base);
        priced.setPrice(9000);
        dates.add(priced);
        TravelDateGroupInfo groups = new TravelDateGroupInfo();
        groups.formatTravelDateList(dates);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelDateSelectAvtivity.class);
        intent.putExtra("list", groups);
        TravelDateSelectAvtivity screen = open(TravelDateSelectAvtivity.class, intent);

        ListView months = (ListView) screen.findViewById(R.id.phl_date);
        View month = months.getAdapter().getView(0, null, months);
        NoScrollGridView days = (NoScrollGridView) month.findViewById(R.id.nsg_date_group);
        ListAdapter cells = days.getAdapter();
        int pricedCell = -1, greyCell = -1;
        for (int i = 0; i < cells.getCount(); i++) {
            int type = ((TravelDateItem) cells.getItem(i)).getDateType();
            if (type == TravelDateItem.DATE_TYPE_NORMAL) {
                pricedCell = i;
            } else if (type == TravelDateItem.DATE_TYPE_INVALIDATE) {
                greyCell = i;
            }
        }
        cells.getView(greyCell, null, days).findViewById(R.id.rl_gv_date_item).performClick();
        assertTrue(!screen.isFinishing());

        cells.getView(pricedCell, null, days).findViewById(R.id.rl_gv_date_item).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        TravelDateItem picked = (TravelDateItem) shadow.getResultIntent().getSerializableExtra("list");
        assertEquals(base, picked.getDate());
        assertEquals(9000, picked.getPrice());
    }

    @Test
    public void theListSendsTheChosenSortAndActivity() {
        TravelListActivity list = open(TravelListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TravelListActivity.class));
        assertEquals("0", sent(backend, "/api/travel/list").params.get("condition"));

        // "级别最高" is the third sort choice; it is sent as condition 1
        list.findViewById(R.id.ll_travel_sort).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) ((PullToRefreshListView) popup.getContentView().findViewById(R.id.pl_cinema_filter))
                .getRefreshableView();
        int third = choices.getHeaderViewsCount() + 2;
        choices.performItemClick(choices.getAdapter().getView(third, null, choices), third, third);
        assertEquals("级别最高", ((TextView) list.findViewById(R.id.tv_travel_sort)).getText().toString());
        assertTrue(idleUntil(() -> "1".equals(backend.last("/api/travel/list").params.get("condition"))));
        assertEquals("1", backend.last("/api/travel/list").params.get("pageIndex"));
    }

    @Test
    public void aTicketKindDetailReplyWithoutDataLeavesTheAddressTapHarmless() {
        backend.answer("/api/ticket/detail", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":null}");
        TicketInfo ticket = new Gson().fromJson(
                "{\"id\":\"11\",\"name\":\"成人票\",\"settlePrice\":\"9000\",\"suggestPrice\":\"12000\"}", TicketInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelTicketTypeDetailAvtivity.class);
        intent.putExtra("classname", "TravelDetailActivity");
        intent.putExtra("id", ticket);
        TravelTicketTypeDetailAvtivity kind = open(TravelTicketTypeDetailAvtivity.class, intent);
        assertEquals("11", sent(backend, "/api/ticket/detail").params.get("id"));

        Tap.tap(kind.getWindow().getDecorView(), "景区地址");
        assertNull(shadowOf(kind).getNextStartedActivity());
        assertEquals(0, ((LinearLayout) kind.findViewById(R.id.ll_main)).getChildCount());
    }

    @Test
    public void aSpotOpenedByIdWhoseInfoFailsDropsTheWaitingDialogAndIgnoresTheAddressTap() {
        backend.answer("/api/ticket/view/info", "{\"success\":false,\"responseCode\":5001,\"errorMsg\":\"景区不存在\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class);
        intent.putExtra("travel_id", "1");
        TravelDetailActivity detail = open(TravelDetailActivity.class, intent);
        assertEquals("1", sent(backend, "/api/ticket/view/info").params.get("id"));
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));

        Tap.tap(detail.getWindow().getDecorView(), "景区地址");
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aTicketsStruckThroughPriceKeepsItsFen() {
        backend.answer("/api/travel/ticket/list", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":{\"ticketsList\":["
                + "{\"id\":\"11\",\"name\":\"成人票\",\"dayLitmit\":0,\"settlePrice\":\"1599\",\"suggestPrice\":\"1999\","
                + "\"ticketTimelimit\":\"当天有效\",\"ticketType\":\"1\",\"ticketTypeName\":\"成人票\"}]}}");
        TravelInfo spot = new Gson().fromJson("{\"id\":\"1\",\"name\":\"东湖风景区\"}", TravelInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class);
        intent.putExtra("travelinfo", spot);
        TravelDetailActivity detail = open(TravelDetailActivity.class, intent);
        final ExpandableListView kinds = (ExpandableListView) detail.findViewById(R.id.pelv_ticket);
        assertTrue(idleUntil(() -> kinds.getExpandableListAdapter() != null && kinds.getExpandableListAdapter().getGroupCount() == 1));

        View row = kinds.getExpandableListAdapter().getChildView(0, 0, false, null, kinds);
        assertEquals("¥19.99", ((TextView) row.findViewById(R.id.tv_suggestPrice)).getText().toString());
    }
}
