package com.elnovia.ticket.ui.nearby;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.signIn;
import static com.elnovia.ticket.testing.Screens.texts;
import static com.elnovia.ticket.ui.discovery.FeedTesting.feedRows;
import static com.elnovia.ticket.ui.discovery.FeedTesting.list;
import static com.elnovia.ticket.ui.discovery.FeedTesting.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.im.ChatActivity;
import com.elnovia.ticket.ui.me.PeopleMainActivity;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.BackendStub;

/** Nearby people, found by the location the (stand-in) Baidu client reports; filters, a shout, a search. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    private BackendStub backend;
    private NearbyActivity nearby;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        BDLocation here = new BDLocation();
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        LocationClient.setLocation(here);
    }

    @After
    public void tearDown() {
        Screens.close(backend);
        NearbyPeopleFragment.gender = null;
        NearbyPeopleFragment.time = 0;
    }

    private static int people(Activity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.refreshListView)).getRefreshableView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private void open() {
        nearby = Screens.open(NearbyActivity.class, null);
        assertTrue(idleUntil(() -> people(nearby) == 2));
    }

    private static void tapTitleRight(Activity activity) {
        ((TitleBarLayout) activity.findViewById(R.id.title_bar)).getRightLayout().performClick();
    }

    @Test
    public void nearbyPeopleByTheGivenLocation() {
        signIn();
        open();
        BackendStub.Recorded sent = backend.last("/api/near/broadcast");
        assertEquals("31.2304", sent.params.get("latitude"));
        assertEquals("121.4737", sent.params.get("longitude"));
        assertEquals("1", sent.params.get("pageIndex"));
        assertEquals(null, sent.params.get("gender"));

        ListView list = list(nearby.getWindow().getDecorView(), R.id.refreshListView);
        assertEquals("附近的人", ((TextView) row(list, 0).findViewById(R.id.nickname_tv)).getText().toString());
        list.performItemClick(row(list, 1), 1, 0);
        Intent chat = shadowOf(nearby).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void theDynamicTabListsPostsNearTheGivenLocation() {
        open();
        nearby.findViewById(R.id.rl_dynamic).performClick();
        assertTrue(idleUntil(() -> feedRows(nearby.getWindow().getDecorView()) == 1));
        BackendStub.Recorded sent = backend.last("/api/near/dynamic/info");
        assertEquals("31.2304", sent.params.get("latitude"));
        assertEquals("1", sent.params.get("pageIndex"));
        List<String> texts = texts(row(list(nearby.getWindow().getDecorView(), R.id.pulltorefreshlistview), 0));
        assertTrue(texts.toString(), texts.contains("就在附近看电影"));
    }

    @Test
    public void filterChosenOnTheSearchPageReloadsTheList() {
        open();
        tapTitleRight(nearby);
        ShadowActivity.IntentForResult asked = shadowOf(nearby).getNextStartedActivityForResult();
        NearbySearchActivity search = Screens.open(NearbySearchActivity.class, asked.intent);
        search.findViewById(R.id.ll_female).performClick();
        search.findViewById(R.id.ll_1_hour).performClick();
        tapTitleRight(search);
        shadowOf(nearby).receiveResult(asked.intent, shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());

        assertTrue(idleUntil(() -> backend.requests("/api/near/broadcast").size() == 2));
        BackendStub.Recorded sent = backend.last("/api/near/broadcast");
        assertEquals("f", sent.params.get("gender"));
        assertEquals("60", sent.params.get("time"));
    }

    @Test
    public void shoutIsPublishedAndTheListReloads() {
        signIn();
        open();
        ((TextView) nearby.findViewById(R.id.et_speak_out)).setText("有人一起看电影吗");
        nearby.findViewById(R.id.tv_speak_out).performClick();
        assertTrue(idleUntil(() -> "喊话发布成功".equals(ShadowToast.getTextOfLatestToast())));
        BackendStub.Recorded sent = backend.last("/api/create/broadcast");
        assertEquals("有人一起看电影吗", sent.params.get("broadcast"));
        assertEquals("31.2304", sent.params.get("latitude"));
        assertEquals("", ((TextView) nearby.findViewById(R.id.et_speak_out)).getText().toString());
        assertTrue(idleUntil(() -> backend.requests("/api/near/broadcast").size() == 2));
    }

    @Test
    public void emptyShoutIsNotSent() {
        signIn();
        open();
        nearby.findViewById(R.id.tv_speak_out).performClick();
        assertEquals("喊话内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.requests("/api/create/broadcast").size());
    }

    @Test
    public void userFoundBySearchOpensTheirPage() {
        NearbySearchActivity search = Screens.open(NearbySearchActivity.class, null);
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入要查询的用户id", ShadowToast.getTextOfLatestToast());

        ((TextView) search.findViewById(R.id.et_search_people)).setText("u2006");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null));
        assertEquals("u2006", backend.last("/user/user/search").params.get("username"));
        assertEquals(PeopleMainActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
