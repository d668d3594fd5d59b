package com.elnovia.ticket.ui.cinema;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.cinema.CinemaDetailInfo;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.cinema.adapter.CinemaListAdapter;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.ui.movie.MovieViewPagerFragment;
import com.elnovia.ticket.widget.MovieInCinemaLayout;
import com.elnovia.ticket.widget.horizontallistview.HListView;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/** Cinemas: the cinema tab with its filters, a cinema's detail and schedules, services, search. */
@RunWith(RobolectricTestRunner.class)
public class CinemaScreensTest {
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

    private static ListView rows(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    @Test
    public void cinemaTabListsCinemasNarrowsThemByAreaAndOpensOne() {
        Screens.pickNanjing();
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        controller.newIntent(new Intent().putExtra("tab_change", 1).putExtra("tab_movie_parent_change_action", 1));
        String path = "/api/cinema/list/in/city/area";
        assertTrue(idleUntil(() -> backend.last(path) != null && shows(main, "示例影城")));
        assertEquals("-1", backend.last(path).params.get("cityArea"));
        assertEquals("1", backend.last(path).params.get("pageIndex"));

        View tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MovieViewPagerFragment) {
                tab = fragment.getView();
            }
        }
        Tap.tap(tab, "全城");
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView areas = rows(popup.getContentView(), R.id.pl_cinema_filter);
        assertTrue(idleUntil(() -> areas.getChildCount() > 1));
        int requests = backend.requests(path).size();
        Tap.tap(areas, 2);
        assertTrue(idleUntil(() -> backend.requests(path).size() > requests));
        String area = backend.last(path).params.get("cityArea");
        assertTrue(shows(main, area));

        ListView cinemas = rows(tab, R.id.pl_cinema_list);
        assertTrue(idleUntil(() -> shows(main, "示例影城")));
        int first = cinemas.getHeaderViewsCount();
        Tap.tap(cinemas, first);
        assertEquals("c1", started(main, CinemaDetailActivity.class).getStringExtra("cinema_id"));
        Tap.tap(cinemas, first + 1);
        assertEquals("c2", started(main, OpenSoonCinemaDetailActivity.class).getStringExtra("cinema_id"));
    }

    @Test
    public void cinemaDetailShowsItsFilmsAndSchedulesChangesDayAndOpensSeatsAndServices() {
        Intent intent = new Intent().putExtra("cinema_id", "c1");
        CinemaDetailActivity detail = open(CinemaDetailActivity.class, intent);
        ListView list = rows(detail.getWindow().getDecorView(), R.id.pl_cinema_detail);
        assertTrue(idleUntil(() -> shows(detail, "示例影城") && list.getCount() > 3));
        list.setSelection(2);
        assertTrue(idleUntil(() -> shows(detail, "10:00")));
        assertEquals("c1", backend.last("/api/cinema/info").params.get("cinemaId"));
        BackendStub.Recorded sessions = backend.last("/api/session/list");
        assertEquals("f1", sessions.params.get("filmId"));
        assertEquals("2026-12-20", sessions.params.get("filmDay"));

        list.setSelection(1);
        HListView days = (HListView) detail.findViewById(R.id.tgv_date);
        assertTrue(idleUntil(() -> days.getChildCount() > 1));
        days.performItemClick(days.getChildAt(1), 1, 1);
        assertTrue(idleUntil(() -> "2026-12-21".equals(backend.last("/api/session/list").params.get("filmDay"))));

        list.setSelection(3);
        assertTrue(idleUntil(() -> shows(detail, "14:30")));
        Tap.tap(list, 3);
        OrderInfo order = (OrderInfo) started(detail, PickUpSeatActivity.class).getSerializableExtra("pickup_seat_model");
        assertEquals("s2", order.getSessionId());
        assertEquals("2026-12-21", order.getFilmDay());
        assertEquals("2号厅", order.getHallName());
        assertEquals("示例影城", order.getCinemaName());

        list.setSelection(0);
        assertTrue(idleUntil(() -> shows(detail, "示例路1号")));
        Tap.tap(detail.getWindow().getDecorView(), "示例路1号");
        CinemaDetailInfo info = (CinemaDetailInfo) started(detail, CinemaServiceActivity.class)
                .getSerializableExtra(CinemaServiceActivity.STR_CINEMA_DETAIL);
        assertEquals("025-00000000", info.getPhoneNumber());
        Tap.tap(detail.getWindow().getDecorView(), "影片详情");
        MovieItem film = (MovieItem) started(detail, MovieDetailActivity.class).getSerializableExtra("data");
        assertEquals("f1", film.getFilmId());
    }

    @Test
    public void theFilmStripSettlingOnAFilmSelectsThatFilmAndLoadsItsSessions() {
        String film = "{\"filmName\":\"示例影片%s\",\"filmId\":\"f%s\",\"filmTradeNum\":\"10\","
                + "\"playLine\":[{\"startTime\":\"2026-12-20\",\"endTime\":\"2026-12-21\"}]}";
        backend.answer("/api/film/list/in/cinema", "{\"success\":true,\"responseCode\":1000,\"data\":["
                + String.format(film, "一", 1) + "," + String.format(film, "二", 2) + "," + String.format(film, "三", 3) + "]}");
        CinemaDetailActivity detail = open(CinemaDetailActivity.class, new Intent().putExtra("cinema_id", "c1"));
        ListView list = rows(detail.getWindow().getDecorView(), R.id.pl_cinema_detail);
        assertTrue(idleUntil(() -> shows(detail, "示例影片一") && list.getCount() > 3));
        MovieInCinemaLayout strip = (MovieInCinemaLayout) detail.findViewById(R.id.hsv_movie);

        int itemWidth = detail.getResources().getDimensionPixelSize(R.dimen.hsv_item_width);
        int itemWidthScroll = detail.getResources().getDimensionPixelSize(R.dimen.hsv_item_width_scroll);
        strip.setScrollXOffset(2 * itemWidth - itemWidthScroll);
        assertEquals("f3", Screens.sent(backend, "/api/session/list").params.get("filmId"));
        assertTrue(shows(detail, "示例影片三"));
        assertTrue(((ViewGroup) strip.getChildAt(0)).getChildAt(2).isSelected());
    }

    @Test
    public void servicesShowAddressAndPhoneThatOpenTheMapAndTheDialer() {
        CinemaDetailInfo info = new CinemaDetailInfo();
        info.setCinemaName("示例影城");
        info.setAddress("示例路1号");
        info.setPhoneNumber("025-00000000");
        info.setLat("32.1687");
        info.setLng("118.7034");
        Intent intent = new Intent().putExtra(CinemaServiceActivity.STR_CINEMA_DETAIL, info);
        CinemaServiceActivity services = open(CinemaServiceActivity.class, intent);
        assertTrue(shows(services, "示例路1号") && shows(services, "025-00000000"));
        assertTrue(services.findViewById(R.id.rl_cinema_service).getVisibility() != View.VISIBLE);

        Tap.tap(services.getWindow().getDecorView(), "示例路1号");
        Intent map = started(services, QianbaoMapActivity.class);
        assertEquals(32.1687, map.getDoubleExtra(QianbaoMapActivity.LATITUDE_EXTRA, 0), 1e-9);
        assertEquals("示例路1号", map.getStringExtra(QianbaoMapActivity.ADDR_EXTRA));
        Tap.tap(services.getWindow().getDecorView(), "025-00000000");
        Intent dial = shadowOf(services).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().contains("025-00000000"));
    }

    @Test
    public void aNetworkErrorShowsThePlaceholderPageRatherThanAnEmptyCinemaRow() {
        CinemaListAdapter adapter = new CinemaListAdapter(RuntimeEnvironment.getApplication());
        adapter.setNetworkError();
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertNull(row.findViewById(R.id.tv_cinema_name));
    }

    @Test
    public void cinemasShowingAFilmOpenWithTheFilmAndOpenSoonOnesShowTheirInfo() {
        Intent intent = new Intent().putExtra(CinemaListOfMovieActivity.STR_FILM_ID, "f1");
        CinemaListOfMovieActivity list = open(CinemaListOfMovieActivity.class, intent);
        assertTrue(idleUntil(() -> shows(list, "即将开业影城")));
        assertEquals("f1", backend.last("/api/cinema/list/in/city").params.get("filmId"));
        ListView rows = rows(list.getWindow().getDecorView(), R.id.pl_cinema_list);
        Tap.tap(rows, rows.getHeaderViewsCount() + 1);
        Intent open = started(list, OpenSoonCinemaDetailActivity.class);
        assertEquals("c2", open.getStringExtra("cinema_id"));
        assertEquals("f1", open.getStringExtra("film_id"));

        OpenSoonCinemaDetailActivity soon = open(OpenSoonCinemaDetailActivity.class, open);
        assertTrue(idleUntil(() -> shows(soon, "示例路1号")));
        Tap.tap(soon.getWindow().getDecorView(), "查看详情");
        assertNotNull(started(soon, CinemaServiceActivity.class));
    }

    @Test
    public void tapsOnTheCinemaDetailHeadersOpenNoSession() {
        Intent intent = new Intent().putExtra("cinema_id", "c1");
        CinemaDetailActivity detail = open(CinemaDetailActivity.class, intent);
        ListView list = rows(detail.getWindow().getDecorView(), R.id.pl_cinema_detail);
        assertTrue(idleUntil(() -> shows(detail, "示例影城") && list.getCount() > 3));
        Tap.tap(list, 0);
        Tap.tap(list, 1);
        assertNull(started(detail, PickUpSeatActivity.class));
    }
}
