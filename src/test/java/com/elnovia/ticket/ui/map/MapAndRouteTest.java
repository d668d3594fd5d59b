package com.elnovia.ticket.ui.map;

import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Tap.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.CinemaDetailInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.cinema.CinemaServiceActivity;
import com.elnovia.ticket.utils.location.LocationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** A cinema on the map and the route to it from where the user is, as the services screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class MapAndRouteTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static CinemaServiceActivity services(String lat, String lng) {
        CinemaDetailInfo info = new CinemaDetailInfo();
        info.setCinemaName("示例影城");
        info.setAddress("示例路1号");
        info.setLat(lat);
        info.setLng(lng);
        Intent intent = new Intent().putExtra(CinemaServiceActivity.STR_CINEMA_DETAIL, info);
        return open(CinemaServiceActivity.class, intent);
    }

    @Test
    public void theCinemaIsMarkedOnTheMapAndTheRouteStartsWhereTheUserIs() {
        LocationUtil.startLocation(RuntimeEnvironment.getApplication());
        BDLocation here = new BDLocation();
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setAddrStr("人民广场");
        LocationClient.setLocation(here);

        CinemaServiceActivity from = services("32.1687", "118.7034");
        tap(from.getWindow().getDecorView(), "示例路1号");
        Intent open = started(from, QianbaoMapActivity.class);
        QianbaoMapActivity map = open(QianbaoMapActivity.class, open);
        MapView view = (MapView) map.findViewById(R.id.bmapView);
        assertEquals(32.1687, view.getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(118.7034, view.getMap().getMapStatus().target.longitude, 1e-9);
        assertTrue("the marker", view.getChildAt(0) instanceof ImageView);
        assertTrue(shows(map, "示例路1号"));

        map.findViewById(R.id.ll_right_main).performClick();
        Intent route = started(map, MapRouteActivity.class);
        MapRouteActivity routing = open(MapRouteActivity.class, route);
        String url = shadowOf((WebView) routing.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("origin=latlng%3A31.2304%2C121.4737|name:%E4%BA%BA%E6%B0%91%E5%B9%BF%E5%9C%BA"));
        assertTrue(url, url.contains("destination=latlng%3A32.1687%2C118.7034|name:%E7%A4%BA%E4%BE%8B%E8%B7%AF1%E5%8F%B7"));
    }

    @Test
    public void aCinemaWithoutCoordinatesOpensNoMap() {
        CinemaServiceActivity from = services("", "");
        tap(from.getWindow().getDecorView(), "示例路1号");
        assertEquals(from.getString(R.string.str_invalidate_gps), ShadowToast.getTextOfLatestToast());
        assertNull(started(from, QianbaoMapActivity.class));
    }
}
