package com.elnovia.ticket.ui.recommend;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.service.WifiService;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.me.WifiActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.horizontallistview.HListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.elnovia.ticket.store.PrefsStore;
import com.elnovia.ticket.testing.Screens;

import stubs.server.BackendStub;

/** The home tab, the first tab of MainTabActivity: what /api/index sends, and an entry opened. */
@RunWith(RobolectricTestRunner.class)
public class RecommendMainFragmentTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        // the home's cached copy lives as long as the process: start each test without one
        PrefsStore.open("recomment_file").clear();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private MainTabActivity startHome(HListView[] films) {
        MainTabActivity main = open(MainTabActivity.class, null);
        films[0] = (HListView) main.findViewById(R.id.hlv_movie);
        return main;
    }

    @Test
    public void homeTabShowsWhatTheBackendSendsAndOpensAFilm() {
        final HListView[] films = new HListView[1];
        MainTabActivity main = startHome(films);
        assertTrue(idleUntil(() -> films[0].getChildCount() == 2));
        assertTrue(backend.last("/api/index").params.containsKey("lat"));

        HListView shows = (HListView) main.findViewById(R.id.hlv_show);
        HListView shops = (HListView) main.findViewById(R.id.hlv_shop);
        assertEquals(1, shows.getChildCount());
        assertEquals(1, shops.getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_recommend_top).getVisibility());
        View film = films[0].getChildAt(1);
        assertEquals("星际旅行", ((TextView) film.findViewById(R.id.tv_movie_name)).getText().toString());

        films[0].performItemClick(film, 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("102", ((MovieItem) opened.getSerializableExtra("data")).getFilmId());
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorPageAndRetryLoadsTheHome() {
        backend.fail("/api/index", 500);
        final HListView[] films = new HListView[1];
        MainTabActivity main = startHome(films);
        final EmptyViewLayout empty = (EmptyViewLayout) main.findViewById(R.id.emptyViewLayout);
        assertTrue(idleUntil(() -> empty.getChildAt(2).getVisibility() == View.VISIBLE)); // its retry button
        assertEquals(0, films[0].getChildCount());

        backend.reset("/api/index");
        for (int i = 0; i < empty.getChildCount(); i++) {
            if (empty.getChildAt(i) instanceof Button) {
                empty.getChildAt(i).performClick();
            }
        }
        assertTrue(idleUntil(() -> films[0].getChildCount() == 2));
    }

    /** "更多" of the films asks the main tabs for the film tab: the running instance shows it (singleTask). */
    @Test
    public void moreFilmsOpensTheFilmTabOfTheMainTabsShown() throws Exception {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        HListView films = (HListView) main.findViewById(R.id.hlv_movie);
        assertTrue(idleUntil(() -> films.getChildCount() == 2));
        main.findViewById(R.id.tv_movie_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), more.getComponent().getClassName());
        // Android hands the intent to the instance in its task when the entry's launch mode is singleTask
        ActivityInfo entry = main.getPackageManager().getActivityInfo(more.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, entry.launchMode);
        controller.newIntent(more);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** Offline, the home tab shows the free Wi-Fi in range that the Wi-Fi service finds; a city change asks for that city's. */
    @Test
    public void offlineAWifiPointInRangeShowsItsBannerWhichOpensTheList() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LocationUtil.startLocation(RuntimeEnvironment.getApplication());
        BDLocation here = new BDLocation();
        here.setLatitude(32.168792724609375);
        here.setLongitude(118.70343017578125);
        LocationClient.setLocation(here);
        MainTabActivity main = open(MainTabActivity.class, null);
        // until a point is known, the offline block shows no strip
        assertTrue(main.findViewById(R.id.ll_recommend_wifi).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.rl_wifi_info).getVisibility());
        WifiService.requestRefresh(main);
        ServiceController<WifiService> service = Robolectric.buildService(WifiService.class,
                shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        TextView banner = (TextView) main.findViewById(R.id.tv_wifi_info);
        assertTrue(idleUntil(() -> banner.length() > 0));
        assertTrue(banner.isShown());
        assertEquals("当前有可用的免费WIFI: 示例影城免费WiFi", banner.getText().toString());
        main.findViewById(R.id.rl_wifi_info).performClick();
        assertEquals(WifiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.sendBroadcast(new Intent("city_change").putExtra("defaultCityId", "383"));
        assertTrue(idleUntil(() -> "383".equals(backend.last("/api/wifi/list").params.get("cityId"))));
        Screens.endWifiService(service);
    }
}
