package com.elnovia.ticket.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.chat.ChatMessageManager;
import com.elnovia.ticket.chat.ImConnectionHandler;
import com.elnovia.ticket.model.im.IMMessageBody;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.me.ContactActivity;
import com.gardavik.api.ChatPeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The conversation list as its callers open it (ConverationActivity.start): a chat per user with
 * its last message and unread count from the chat-list table, opening, deleting, and the banner
 * that reconnects chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ConverationActivityTest {
    private ChatScreens screens;
    private ChatPeer peer;
    private final String sessionId = ChatScreens.PEER + ChatScreens.ME;

    @Before
    public void setUp() throws Exception {
        screens = new ChatScreens();
        peer = screens.peer();
    }

    @After
    public void tearDown() {
        screens.stop();
        peer.logout();
    }

    private ConverationActivity open() {
        ConverationActivity.start(QBaoApplication.getInstance());
        Intent intent = shadowOf(QBaoApplication.getInstance()).getNextStartedActivity();
        return Screens.open(ConverationActivity.class, intent);
    }

    private void hear(String text) {
        IMMessageBody body = new IMMessageBody();
        body.setBodyContent(text);
        peer.send(ChatScreens.ME, body.toJson());
    }

    private static ListView list(ConverationActivity screen) {
        return (ListView) screen.findViewById(R.id.conversation_lv);
    }

    @Test
    public void messagesCountAsUnreadUntilTheChatIsOpened() throws Exception {
        screens.connect();
        peer.login();
        ConverationActivity screen = open();
        hear("第一句");
        hear("第二句");
        assertTrue(Screens.idleUntil(() -> Screens.texts(screen).contains("第二句")));
        View row = ChatScreens.row(list(screen), "第二句");
        assertEquals(ChatScreens.PEER, ((TextView) row.findViewById(R.id.im_conversation_title)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.im_conversation_unread)).getText().toString());
        assertEquals(2, ChatMessageManager.getInstance().getAllUnreadCount());

        int position = list(screen).getPositionForView(row);
        list(screen).performItemClick(row, position, position);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ChatScreens.PEER, chat.getStringExtra("userId"));
        assertEquals(sessionId, chat.getStringExtra("sessionId"));
        assertEquals(0, ChatScreens.chatRow(sessionId).getUnreadCount());
        assertEquals(0, ChatMessageManager.getInstance().getAllUnreadCount());
        assertTrue(Screens.idleUntil(() -> ChatScreens.row(list(screen), "第二句")
                .findViewById(R.id.im_conversation_unread).getVisibility() == View.GONE));
    }

    @Test
    public void deletingAConversationRemovesItsRowAndMessages() throws Exception {
        screens.connect();
        peer.login();
        ConverationActivity screen = open();
        hear("要删的");
        assertTrue(Screens.idleUntil(() -> Screens.texts(screen).contains("要删的")));
        ListView list = list(screen);
        View row = ChatScreens.row(list, "要删的");
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        ChatScreens.chooseInSheet(0);
        assertTrue(Screens.idleUntil(() -> !Screens.texts(screen).contains("要删的")));
        assertNull(ChatScreens.chatRow(sessionId));
        assertTrue(ChatMessageManager.getInstance().loadMessages(sessionId, 0).isEmpty());
    }

    @Test
    public void searchKeepsTheChatsWhoseTitleOrLastMessageHoldsTheWord() throws Exception {
        screens.connect();
        peer.login();
        ConverationActivity screen = open();
        hear("两张电影票");
        assertTrue(Screens.idleUntil(() -> Screens.texts(screen).contains("两张电影票")));
        String notices = screen.getString(R.string.im_msg_type_notice);
        assertTrue(Screens.texts(screen).contains(notices));
        ((EditText) screen.findViewById(R.id.et_keyword)).setText("电影");
        assertTrue(Screens.idleUntil(() -> !Screens.texts(screen).contains(notices)));
        assertTrue(Screens.texts(screen).contains("两张电影票"));
        View clear = screen.findViewById(R.id.iv_search_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertTrue(Screens.idleUntil(() -> Screens.texts(screen).contains(notices)));
    }

    @Test
    public void bannerReconnectsChatAndTheTitleBarOpensTheContacts() throws Exception {
        screens.signIn();
        ConverationActivity screen = open();
        String offline = screen.getString(R.string.im_login_status_unconnect);
        assertTrue(Screens.texts(screen).contains(offline));
        // the title bar's "联系人" opens the user's contacts
        screen.findViewById(R.id.ll_right_main).performClick();
        Intent contacts = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals(ChatScreens.ME, contacts.getStringExtra("userId"));

        ChatScreens.row(list(screen), offline).performClick();
        screens.runChatService();
        assertTrue(Screens.idleUntil(() -> !Screens.texts(screen).contains(offline)));
        assertTrue(ImConnectionHandler.getInstance().isXmppAvailable());
    }
}
