package com.elnovia.ticket.ui.messagecenter;

import static com.elnovia.ticket.testing.Screens.filledList;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.settle;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Tap.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;
import com.elnovia.ticket.ui.movie.CommentDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** Reading messages: the message centre's tabs, one kind of message, and replies to one's reviews. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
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
    public void theMessageCentreListsMessagesAndOpensANotice() {
        MessageCenterMainFragmentActivity centre = open(MessageCenterMainFragmentActivity.class, null);
        ListView messages = filledList(centre);
        BackendStub.Recorded first = backend.requests("/api/msg/list").get(0);
        assertEquals("-1", first.params.get("type"));
        assertEquals("", first.params.get("minId"));
        assertTrue(shows(centre, "欢迎使用有票乐"));

        tap(messages, 0);
        assertNull(started(centre, HTMLViewerActivity.class));
        tap(messages, 1);
        assertNotNull(started(centre, HTMLViewerActivity.class));
    }

    @Test
    public void oneKindOfMessageHasItsOwnList() {
        MessageListActivity list = open(MessageListActivity.class, new Intent().putExtra("messageType", 3));
        filledList(list);
        assertEquals("3", backend.last("/api/msg/list").params.get("type"));
    }

    @Test
    public void repliesToOnesReviewsOpenTheReview() {
        CommentMessageListActivity replies = open(CommentMessageListActivity.class, null);
        ListView list = filledList(replies);
        assertNotNull(backend.last("/api/comment/reply/list").params.get("time"));
        assertTrue(shows(replies, "说得好"));
        tap(list, 0);
        Intent review = started(replies, CommentDetailsActivity.class);
        assertNotNull(review);
    }

    @Test
    public void aFailedLoadLeavesTheListEmpty() {
        backend.fail("/api/msg/list", 500);
        MessageListActivity list = open(MessageListActivity.class, new Intent().putExtra("messageType", 1));
        settle();
        assertTrue(shows(list, "网络不给力"));
    }
}
