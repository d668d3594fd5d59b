package com.elnovia.ticket.ui.movie;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.city.CitySelectAvtivity;
import com.elnovia.ticket.ui.search.SearchBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendStub;

/** The film tab, second tab of the main tabs: now showing, coming soon, city and search buttons. */
@RunWith(RobolectricTestRunner.class)
public class MovieTabTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
        Screens.pickNanjing();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    /** The main tabs switched to the film tab as a "tab_change" intent does, its list shown. */
    private MainTabActivity openFilmTab() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        controller.newIntent(new Intent().putExtra("tab_change", 1).putExtra("tab_movie_parent_change_action", 0));
        assertTrue(idleUntil(() -> backend.last("/api/show") != null && shows(main, "示例影片一")));
        return main;
    }

    @Test
    public void filmTabShowsNowShowingThenComingSoonAndOpensCityAndSearch() {
        MainTabActivity main = openFilmTab();
        assertEquals("0", backend.last("/api/show").params.get("filmMode"));
        assertTrue(shows(main, "正在热映") && shows(main, "即将上映"));

        main.findViewById(R.id.rl_will_show).performClick();
        assertTrue(idleUntil(() -> backend.requests("/api/show").size() == 2));
        assertEquals("1", backend.last("/api/show").params.get("filmMode"));
        main.findViewById(R.id.rl_showing).performClick();
        Screens.idleFor(300);
        assertEquals("the cached list comes back", 2, backend.requests("/api/show").size());

        View tab = tab(main);
        tab.findViewById(R.id.ll_left).performClick();
        assertNotNull(started(main, CitySelectAvtivity.class));
        View search = tab.findViewById(R.id.fl_right);
        assertTrue(search.isShown());
        search.performClick();
        assertEquals(1, started(main, SearchBaseActivity.class).getIntExtra("search_type", 0));
        ((ViewPager) tab.findViewById(R.id.pager)).setCurrentItem(1);
        search.performClick();
        assertEquals(2, started(main, SearchBaseActivity.class).getIntExtra("search_type", 0));
    }

    /** The common headers of every request name the city picked, as the film list and the areas rely on. */
    @Test
    public void aCityPickedInThePickerIsNamedInTheFilmAndAreaRequests() {
        MainTabActivity main = openFilmTab();
        assertEquals("315", backend.last("/api/show").headers.get("cityid"));
        View tab = tab(main);
        tab.findViewById(R.id.ll_left).performClick();
        backend.answer("/api/support/cities", "{\"success\":true,\"responseCode\":1000,\"data\":{\"hotCitys\":[],"
                + "\"supportCitys\":[{\"cityId\":\"383\",\"cityName\":\"杭州市\",\"firstLetter\":\"H\","
                + "\"defaultCityId\":\"383\"}],\"localName\":\"\"}}");
        CitySelectAvtivity picker = open(CitySelectAvtivity.class, started(main, CitySelectAvtivity.class));
        assertTrue(idleUntil(() -> shows(picker, "杭州市")));
        int asked = backend.requests("/api/show").size();
        ((View) Screens.showing(picker.getWindow().getDecorView(), "杭州市").getParent()).performClick();
        assertTrue(idleUntil(() -> backend.requests("/api/show").size() > asked));
        BackendStub.Recorded films = backend.last("/api/show");
        assertEquals("383", films.headers.get("cityid"));
        assertEquals("383", films.headers.get("defaultcityid"));

        backend.answer("/api/city/area", "{\"success\":true,\"responseCode\":1000,\"data\":[\"西湖区\",\"滨江区\"]}");
        Screens.showing(tab, "影院").performClick();
        tab.findViewById(R.id.ll_cinema_area).performClick();
        assertTrue(idleUntil(() -> backend.last("/api/city/area") != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        assertEquals("383", backend.last("/api/city/area").headers.get("cityid"));
        View areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(idleUntil(() -> Screens.texts(areas).contains("西湖区")));
    }

    @Test
    public void aComingSoonFilmIsFollowedThenUnfollowed() {
        MainTabActivity main = openFilmTab();
        View tab = tab(main);
        tab.findViewById(R.id.tv_want_to_see).performClick();
        // answered before the second tap, which then cancels
        assertEquals("f1", Screens.sent(backend, "/api/add/follow").params.get("filmId"));
        tab.findViewById(R.id.tv_want_to_see).performClick();
        assertTrue(idleUntil(() -> backend.last("/api/cancel/follow") != null));
        assertEquals("f1", backend.last("/api/cancel/follow").params.get("filmId"));
        assertEquals(1, backend.requests("/api/add/follow").size());
    }

    private static View tab(MainTabActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MovieViewPagerFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no film tab");
    }
}
