package com.elnovia.ticket.ui.discovery;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.signIn;
import static com.elnovia.ticket.ui.discovery.FeedTesting.feedRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.ui.nearby.NearbyActivity;
import com.elnovia.ticket.widget.EmptyViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Feeds of people: those the user follows, and one person's own. */
@RunWith(RobolectricTestRunner.class)
public class PeopleFeedTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static EmptyViewLayout emptyView(Activity activity) {
        return (EmptyViewLayout) activity.findViewById(R.id.emptyViewLayout);
    }

    /** The empty view's message and button: its text children in order. */
    private static TextView emptyChild(Activity activity, boolean button) {
        EmptyViewLayout empty = emptyView(activity);
        for (int i = 0; i < empty.getChildCount(); i++) {
            View child = empty.getChildAt(i);
            if (child instanceof TextView && (child instanceof Button) == button) {
                return (TextView) child;
            }
        }
        return null;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_middle)).getText().toString();
    }

    @Test
    public void followedPeoplesFeed() {
        signIn();
        final AttetionDynamicActivity feed = open(AttetionDynamicActivity.class, null);
        assertTrue(idleUntil(() -> feedRows(feed.getWindow().getDecorView()) == 1));
        assertEquals("1", backend.last("/api/attention/dynamic").params.get("pageIndex"));
        assertEquals("好友动态", title(feed));
    }

    @Test
    public void signedOutTheFollowedFeedAsksToSignIn() {
        final AttetionDynamicActivity feed = open(AttetionDynamicActivity.class, null);
        assertTrue(idleUntil(() -> "还没有登录，赶快登录吧".equals(emptyChild(feed, false).getText().toString())));
        emptyChild(feed, true).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, backend.requests("/api/attention/dynamic").size());
    }

    @Test
    public void followingNobodyPointsToNearbyPeople() {
        signIn();
        backend.answer("/api/attention/dynamic",
                "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":{\"listData\":[]}}");
        final AttetionDynamicActivity feed = open(AttetionDynamicActivity.class, null);
        assertTrue(idleUntil(() -> "附近的人".equals(emptyChild(feed, true).getText().toString())));
        emptyChild(feed, true).performClick();
        assertEquals(NearbyActivity.class.getName(),
                shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }

    private UserDynamicActivity openUser(String userId, String name) {
        UserDynamicActivity.start(RuntimeEnvironment.getApplication(), userId, name);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open(UserDynamicActivity.class, intent);
    }

    @Test
    public void aPersonsFeedAndOnesOwn() {
        final UserDynamicActivity other = openUser("2002", "阿May");
        assertEquals("阿May的动态", title(other));
        assertTrue(idleUntil(() -> feedRows(other.getWindow().getDecorView()) == 1));
        assertEquals("2002", backend.last("/api/my/dynamic").params.get("queryUserId"));

        signIn();
        assertEquals("我的动态", title(openUser(Screens.USER_ID, "小周")));
    }

    @Test
    public void aFeedWithoutUserIsRefused() {
        UserDynamicActivity none = openUser("", "");
        assertEquals("用户id不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
