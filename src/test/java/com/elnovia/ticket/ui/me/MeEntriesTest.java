package com.elnovia.ticket.ui.me;

import static com.elnovia.ticket.testing.Screens.filledList;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.sent;
import static com.elnovia.ticket.testing.Screens.settle;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Screens.toast;
import static com.elnovia.ticket.testing.Tap.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.model.cinema.CinemaDetailInfo;
import com.elnovia.ticket.service.WifiService;
import com.elnovia.ticket.model.BcModel;
import com.elnovia.ticket.service.receiver.JumpToPageReceiver;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.ui.activities.ThumbnailConcertSeatViewActivity;
import com.elnovia.ticket.ui.cinema.CinemaServiceActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendStub;

/** The Me tab's other screens: discounts and their exchange, referral gains, followed films, Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class MeEntriesTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    @Test
    public void bindsADiscountCodeAndRefusesAnEmptyOne() {
        MineDiscountActivity discounts = open(MineDiscountActivity.class, null);
        filledList(discounts);
        assertEquals("1", backend.last("/api/bill/userz/list").params.get("pageIndex"));
        EditText code = (EditText) discounts.findViewById(R.id.discount_id);
        Tap.tap((View) code.getParent(), "兑换");
        assertEquals("请输入票券密码", toast());
        code.setText("QB2016");
        Tap.tap((View) code.getParent(), "兑换");
        assertEquals("QB2016", sent(backend, "/api/binding/code").params.get("billCode"));
        assertEquals("兑换成功", toast());
        assertEquals("", code.getText().toString());
    }

    /** Opens the discounts screen and returns its bao-chou shares page. */
    private BcListFragment openShares() {
        MineDiscountActivity discounts = open(MineDiscountActivity.class, null);
        settle();
        BcListFragment shares = null;
        for (Fragment f : discounts.getSupportFragmentManager().getFragments()) {
            if (f instanceof BcListFragment) {
                shares = (BcListFragment) f;
            }
        }
        return shares;
    }

    @Test
    public void choosesABaoChouShareToExchange() {
        BcListFragment shares = openShares();
        ListView list = ((PullToRefreshListView) shares.getView().findViewById(R.id.sales_list)).getRefreshableView();
        shares.getView().findViewById(R.id.ok).performClick();
        assertEquals("请选择一个进行兑换", toast());
        tap(list, 0);
        shares.getView().findViewById(R.id.ok).performClick();
        // the exchange screen itself stops at its own Color.parseColor("") (README)
        Intent intent = started(shares.getActivity(), BcExchangeActivity.class);
        assertEquals("601", ((BcModel) intent.getSerializableExtra("bc")).getId());
    }

    @Test
    public void pullingUpTheSharesAsksForTheNextPage() {
        BcListFragment shares = openShares();
        assertEquals("1", backend.last("/api/bao/chou/bill/list").params.get("pageIndex"));
        shares.onPullUpToRefresh(null);
        assertEquals("2", sent(backend, "/api/bao/chou/bill/list").params.get("pageIndex"));
    }

    @Test
    public void aPushOpensTheReferralCodeAndItsGains() {
        new JumpToPageReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("arg1", 2).putExtra("arg2", "19"));
        Intent pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MineSpreadActivity.class.getName(), pushed.getComponent().getClassName());
        MineSpreadActivity spread = open(MineSpreadActivity.class, pushed);
        settle();
        assertTrue(shows(spread, "ABC123"));
        assertNotNull(((ImageView) spread.findViewById(R.id.account_spread_qr)).getDrawable());
        spread.findViewById(R.id.account_spread_friends).performClick();
        Intent intent = started(spread, SpreadGainActivity.class);
        SpreadGainActivity gains = open(SpreadGainActivity.class, intent);
        filledList(gains);
        assertEquals("1", backend.last("/api/spread/gain/list").params.get("pageIndex"));
        assertTrue(shows(gains, "新用户注册奖励"));

        MineIntegrateActivity points = open(MineIntegrateActivity.class, null);
        assertTrue(shows(points, points.getString(R.string.account_mine_integrate)));
    }

    @Test
    public void listsFollowedFilmsAndShows() {
        MineAttentionActivity attention = open(MineAttentionActivity.class,
                new Intent().putExtra("userId", Screens.USER_ID));
        settle();
        assertEquals(Screens.USER_ID, backend.last("/api/follow/list").params.get("userId"));
        assertEquals(Screens.USER_ID, backend.last("/api/follow/show/list").params.get("userId"));
        assertTrue(shows(attention, "示例演出"));
        Tap.tap(attention.getWindow().getDecorView(), "座位图");
        assertEquals("/img/account_poster.png",
                started(attention, ThumbnailConcertSeatViewActivity.class).getStringExtra("data"));
    }

    /**
     * A cinema's free Wi-Fi row, below its other services, opens the list; opening it pulls it down, which asks
     * WifiService: it fetches the city's points and splits them at 200 m.
     */
    @Test
    public void listsTheWifiPointsTheServiceFetchesAndShowsThemOnTheMap() {
        LocationUtil.startLocation(RuntimeEnvironment.getApplication());
        BDLocation here = new BDLocation();
        here.setLatitude(32.168792724609375);
        here.setLongitude(118.70343017578125);
        LocationClient.setLocation(here);
        CinemaDetailInfo cinema = new Gson().fromJson("{\"isQbWifi\":1,\"cinemaServices\":[{\"id\":\"2\","
                + "\"description\":\"免费停车\"},{\"id\":\"6\",\"description\":\"免费WiFi\"}]}", CinemaDetailInfo.class);
        CinemaServiceActivity services = open(CinemaServiceActivity.class,
                new Intent().putExtra(CinemaServiceActivity.STR_CINEMA_DETAIL, cinema));
        tap(services.getWindow().getDecorView(), "免费WiFi");
        WifiActivity wifiList = open(WifiActivity.class, started(services, WifiActivity.class));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> WifiService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        ServiceController<WifiService> service = Robolectric.buildService(WifiService.class, refresh).create().startCommand(0, 1);
        assertTrue(idleUntil(() -> shows(wifiList, "示例广场免费WiFi")));
        assertEquals(AppConstants.defaultCityId, backend.last("/api/wifi/list").params.get("cityId"));
        assertTrue(shows(wifiList, "当前可用WIFI") && shows(wifiList, "示例影城免费WiFi"));
        ExpandableListView list = ((PullToRefreshExpandableListView) wifiList.findViewById(R.id.refreshListView))
                .getRefreshableView();
        list.performItemClick(list.getChildAt(3 - list.getFirstVisiblePosition()), 3, 0);
        Intent map = started(wifiList, WifiMapActivity.class);
        assertNotNull(map);
        WifiMapActivity mapScreen = open(WifiMapActivity.class, map);
        assertEquals(2, mapScreen.getIntent().getParcelableArrayListExtra(WifiMapActivity.EXTRA_MAP_POINTS).size());
        Screens.endWifiService(service);
    }
}
