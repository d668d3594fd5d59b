package com.elnovia.ticket.ui.city;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.db.RecentlyVisitedCity;
import com.elnovia.ticket.db.RecentlyVisitedCityDao;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.utils.location.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** The city picker: current, hot, recent and lettered cities, and what a pick changes. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {
    private static final String CITIES = "/api/support/cities";
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
    }

    /** The recent cities live in a database that outlives a test: those added here go. */
    @After
    public void tearDown() {
        RecentlyVisitedCityDao recent = new RecentlyVisitedCityDao(RuntimeEnvironment.getApplication());
        for (int type = 0; type <= 1; type++) {
            for (RecentlyVisitedCity city : recent.queryForAll(type)) {
                recent.remove(city);
            }
        }
        Screens.close(backend);
    }

    /** The city's cell (the view that takes the tap), found by the name it shows. */
    private static View city(Activity picker, String name) {
        return (View) Screens.showing(picker.getWindow().getDecorView(), name).getParent();
    }

    private static CitySelectAvtivity open(Intent intent) {
        CitySelectAvtivity picker = Screens.open(CitySelectAvtivity.class, intent);
        assertTrue(idleUntil(() -> shows(picker, "当前城市")));
        return picker;
    }

    @Test
    public void thePickerGroupsCitiesAndAPickIsSavedRememberedAndBroadcast() {
        RecentlyVisitedCityDao recent = new RecentlyVisitedCityDao(RuntimeEnvironment.getApplication());
        recent.add(new RecentlyVisitedCity("北京市", "1", System.currentTimeMillis(), "1", 0));
        CitySelectAvtivity picker = open(new Intent());
        assertEquals("118.70343017578125", backend.last(CITIES).params.get("lng"));
        for (String shown : new String[]{"当前城市", "热门城市", "常用城市", "北京市", "南京市"}) {
            assertTrue(shown, shows(picker, shown));
        }
        ListView cities = (ListView) picker.findViewById(R.id.pinnedLv_city_selecte);
        cities.setSelection(cities.getCount() - 1);
        assertTrue(idleUntil(() -> shows(picker, "S") && shows(picker, "上海市")));

        city(picker, "上海市").performClick();
        assertTrue(picker.isFinishing());
        PrefsHelper prefs = PrefsHelper.open("client");
        assertEquals("上海市", prefs.getString("city_name", null));
        assertEquals("289", prefs.getString("city_id", null));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent change = sent.get(sent.size() - 1);
        assertEquals("city_change", change.getAction());
        assertEquals("289", change.getStringExtra("city_id"));
        assertEquals("上海市", recent.queryForAll(0).get(0).getName());
    }

    @Test
    public void tappingAGroupRowPicksACityOfThatGroup() {
        CitySelectAvtivity picker = open(new Intent());
        ListView cities = (ListView) picker.findViewById(R.id.pinnedLv_city_selecte);
        cities.performItemClick(null, cities.getCount() - 1, cities.getCount() - 1);
        assertEquals("上海市", PrefsHelper.open("client").getString("city_name", null));
    }

    @Test
    public void fromTheShowListTheWholeCountryIsOfferedAndKeptApart() {
        Intent intent = new Intent().putExtra("is_from_show_list", true).putExtra("hotCityType", "1");
        CitySelectAvtivity picker = open(intent);
        assertEquals("1", backend.last(CITIES).params.get("hotCityType"));
        city(picker, "全国").performClick();
        PrefsHelper prefs = PrefsHelper.open("client");
        assertEquals("-1", prefs.getString("show_city_id", null));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("city_change_nationwide", sent.get(sent.size() - 1).getAction());
        RecentlyVisitedCityDao recent = new RecentlyVisitedCityDao(RuntimeEnvironment.getApplication());
        assertEquals("全国", recent.queryForAll(1).get(0).getName());
        for (RecentlyVisitedCity city : recent.queryForAll(0)) {
            assertFalse(city.getName().equals("全国"));
        }
    }

    @Test
    public void aFailedLocationCannotBePickedAndAFailedListCanBeRetried() {
        backend.fail(CITIES, 500);
        CitySelectAvtivity failed = Screens.open(CitySelectAvtivity.class, new Intent());
        assertTrue(idleUntil(() -> backend.last(CITIES) != null && shows(failed, "重新加载")));
        backend.answer(CITIES, "{\"success\":true,\"responseCode\":1000,\"data\":{\"hotCitys\":[],\"supportCitys\":"
                + "[{\"cityId\":\"289\",\"cityName\":\"上海市\",\"firstLetter\":\"S\"}],\"localName\":\"\"}}");
        int asked = backend.requests(CITIES).size();
        Screens.showing(failed.getWindow().getDecorView(), "重新加载").performClick();
        assertTrue(idleUntil(() -> shows(failed, "城市定位失败")));
        assertEquals(asked + 1, backend.requests(CITIES).size());

        city(failed, "城市定位失败").performClick();
        assertFalse(failed.isFinishing());
    }

    @Test
    public void theMainTabsAskToSwitchWheneverTheLocatedCityIsAnother() {
        Screens.pickNanjing();
        LocationUtil.city = "上海市"; // where the location stand-in last put the user
        try {
            for (int start = 1; start <= 2; start++) {
                MainTabActivity main = Screens.open(MainTabActivity.class, null);
                Screens.idleFor(600); // the tabs check the city half a second after they open
                List<Dialog> asked = new ArrayList<Dialog>();
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (Screens.texts(dialog.getWindow().getDecorView()).contains("定位到您在上海，是否切换城市？")) {
                        asked.add(dialog);
                    }
                }
                assertEquals(start, asked.size());
                asked.get(start - 1).findViewById(R.id.confirm).performClick();
                assertEquals(CitySelectAvtivity.class.getName(),
                        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        } finally {
            LocationUtil.city = "南京市";
        }
    }

    @Test
    public void openedWithoutAHotCityTypeThePickerAsksForTheDefaultOne() {
        open(new Intent());
        assertEquals("1", backend.last(CITIES).params.get("hotCityType"));
    }
}
