package com.elnovia.ticket.ui.discovery;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.ui.discovery.FeedTesting.feedRows;
import static com.elnovia.ticket.ui.discovery.FeedTesting.list;
import static com.elnovia.ticket.ui.discovery.FeedTesting.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.TopicInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import stubs.server.BackendStub;

/** Topics: search one and read its feed; pick one for a new dynamic, from the list or a search. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static int rows(Activity activity, int id) {
        ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void type(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.acet_search_content)).setText(text);
    }

    private static void tapTitleRight(Activity activity, int titleBarId) {
        ((TitleBarLayout) activity.findViewById(titleBarId)).getRightLayout().performClick();
    }

    @Test
    public void searchesATopicAndReadsItsFeed() {
        final TopicSearchListActivity search = open(TopicSearchListActivity.class, null);
        assertTrue(idleUntil(() -> rows(search, R.id.refreshListView) == 1));
        assertEquals("", backend.last("/api/topic/list").params.get("topicName"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.hot_topic_title).getVisibility());

        type(search, "示例");
        assertEquals(View.GONE, search.findViewById(R.id.hot_topic_title).getVisibility());
        tapTitleRight(search, R.id.titleBarLayout);
        assertTrue(idleUntil(() -> backend.requests("/api/topic/list").size() == 2 && rows(search, R.id.refreshListView) == 1));
        assertEquals("示例", backend.last("/api/topic/list").params.get("topicName"));

        ListView topics = list(search.getWindow().getDecorView(), R.id.refreshListView);
        assertEquals("示例话题", ((TextView) row(topics, 0).findViewById(R.id.tv_topic_name)).getText().toString());
        topics.performItemClick(row(topics, 0), 0, 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(TopicDynamicActivity.class.getName(), open.getComponent().getClassName());

        final TopicDynamicActivity feed = open(TopicDynamicActivity.class, open);
        assertTrue(idleUntil(() -> feedRows(feed.getWindow().getDecorView()) == 2));
        BackendStub.Recorded sent = backend.last("/api/new/dynamic");
        assertEquals("1", sent.params.get("topicId"));
        assertEquals(null, sent.params.get("type"));
    }

    /** Stands in for the page that asked for a topic (the new dynamic page). */
    public static class Asker {
        TopicInfo picked;

        public void onEvent(TopicInfo topic) {
            picked = topic;
        }
    }

    @Test
    public void pickedTopicGoesToTheAskerAndClosesThePicker() {
        Asker asker = new Asker();
        EventBus.getDefault().register(asker);
        try {
            final TopicListActivity picker = open(TopicListActivity.class, null);
            assertTrue(idleUntil(() -> rows(picker, R.id.pl_topic_list) == 1));
            ListView topics = list(picker.getWindow().getDecorView(), R.id.pl_topic_list);
            topics.performItemClick(row(topics, 0), 0, 0);
            assertEquals(1, asker.picked.getTopicId());
            assertTrue(picker.isFinishing());
        } finally {
            EventBus.getDefault().unregister(asker);
        }
    }

    @Test
    public void topicPickedFromASearchClosesThePickerToo() {
        Asker asker = new Asker();
        EventBus.getDefault().register(asker);
        try {
            final TopicListActivity picker = open(TopicListActivity.class, null);
            assertTrue(idleUntil(() -> rows(picker, R.id.pl_topic_list) == 1));
            tapTitleRight(picker, R.id.titleBarLayout);
            Intent open = shadowOf(picker).getNextStartedActivity();
            final TopicSearchActivity search = open(TopicSearchActivity.class, open);
            type(search, "示例");
            tapTitleRight(search, R.id.titleBarLayout);
            assertTrue(idleUntil(() -> rows(search, R.id.pl_result_list) == 1));
            assertEquals("示例", backend.last("/api/topic/list").params.get("topicName"));
            ListView topics = list(search.getWindow().getDecorView(), R.id.pl_result_list);
            topics.performItemClick(row(topics, 0), 0, 0);
            assertEquals("示例话题", asker.picked.getTopicName());
            assertTrue(search.isFinishing());
            assertTrue(picker.isFinishing());
        } finally {
            EventBus.getDefault().unregister(asker);
        }
    }
}
