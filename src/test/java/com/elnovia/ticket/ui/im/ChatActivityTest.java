package com.elnovia.ticket.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.chat.BlackListManager;
import com.elnovia.ticket.chat.ImConnectionHandler;
import com.elnovia.ticket.chat.ImUtils;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.model.im.IMMessageBody;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.im.view.AppPanel;
import com.elnovia.ticket.ui.im.view.FaceGrid;
import com.elnovia.ticket.ui.me.PeopleMainActivity;
import com.gardavik.api.ChatMessage;
import com.gardavik.api.ChatPeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screen as its callers open it (ChatActivity.start with the other user's id): texts go
 * out through the XMPP stand-in and come in from the other user, kept in the message and chat-list
 * tables; deleting messages; the blacklist.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private ChatScreens screens;
    private ChatPeer peer;

    @Before
    public void setUp() throws Exception {
        screens = new ChatScreens();
        screens.connect();
        peer = screens.peer();
    }

    @After
    public void tearDown() {
        screens.stop();
        peer.logout();
    }

    private void send(ChatActivity chat, String text) throws InterruptedException {
        Thread.sleep(5); // messages are keyed by their time
        ((EditText) chat.findViewById(R.id.chatting_content_et)).setText(text);
        chat.findViewById(R.id.chatting_send_btn).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.texts(chat).contains(text)));
    }

    private void delete(ChatActivity chat, String text) {
        ListView list = (ListView) chat.findViewById(R.id.chatting_history_lv);
        ChatScreens.row(list, text).findViewById(R.id.im_chatting_content).performLongClick();
        ChatScreens.chooseInSheet(0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void textGoesOutIsReceiptedAndTheAnswerComesIn() throws Exception {
        ChatActivity chat = ChatScreens.openChat();
        ((EditText) chat.findViewById(R.id.chatting_content_et)).setText("你好");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.texts(chat).contains("你好")));
        assertEquals(IMMessage.MSG_STATUS_SEND_SUCCESS, ChatScreens.stored(0).getMsgStatus());
        assertEquals("你好", ChatScreens.chatRow(ChatScreens.SESSION).getMsgBody());

        // the other user was away: the message reaches them when they log in, and their receipt comes back
        peer.login();
        assertTrue(Screens.idleUntil(() -> !peer.messages.isEmpty()));
        ChatMessage got = peer.messages.get(0);
        assertEquals(ChatScreens.ME, got.getFromId());
        assertEquals("你好", IMMessageBody.parseJson(got.getBody()).getBodyContent());
        assertTrue(Screens.idleUntil(() -> ChatScreens.stored(0).getMsgStatus() == IMMessage.MSG_STATUS_SEND_ARRIVE));

        peer.send(ChatScreens.ME, ChatScreens.body(0, "在吗"));
        assertTrue(Screens.idleUntil(() -> Screens.texts(chat).contains("在吗")));
        IMMessage answer = ChatScreens.stored(1);
        assertEquals("在吗", answer.getMsgBody());
        assertTrue(ImUtils.isIncomingMessage(answer));

        // the title bar's "个人资料" opens the other user's page
        chat.findViewById(R.id.ll_right_main).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(PeopleMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ChatScreens.PEER, page.getStringExtra("targetUserId"));
    }

    /** The intent of a new message's notification, which opens its chat in the chat screen on top. */
    private static Intent notified(String userId) {
        return new Intent().setClass(QBaoApplication.getInstance(), ChatActivity.class).putExtra("chatType", 0)
                .putExtra("sessionId", ImUtils.buildKeyWithUserId(userId)).putExtra("userId", userId)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void aNotifiedChatOpenedOverAnotherKeepsEachChatsDraft() {
        ChatActivity chat = ChatScreens.openChat();
        EditText input = (EditText) chat.findViewById(R.id.chatting_content_et);
        input.setText("还没写完");
        chat.onNewIntent(notified("10003"));
        assertEquals("", input.getText().toString());
        chat.onNewIntent(notified(ChatScreens.PEER));
        assertEquals("还没写完", input.getText().toString());
    }

    @Test
    public void deletedMessagesLeaveTheTableAndTheChatListShowsTheOneBefore() throws Exception {
        ChatActivity chat = ChatScreens.openChat();
        send(chat, "一");
        send(chat, "二");
        delete(chat, "二");
        assertFalse(Screens.texts(chat).contains("二"));
        assertEquals("一", ChatScreens.stored(0).getMsgBody());
        assertNull(ChatScreens.stored(1));
        assertEquals("一", ChatScreens.chatRow(ChatScreens.SESSION).getMsgBody());

        delete(chat, "一");
        assertNull(ChatScreens.stored(0));
        assertEquals("", ChatScreens.chatRow(ChatScreens.SESSION).getMsgBody());
    }

    @Test
    public void blacklistedUserIsNotHeardUntilFollowed() throws Exception {
        Robolectric.buildService(QBaoService.class, new Intent("7")).create().startCommand(0, 1);
        assertTrue(Screens.idleUntil(() -> BlackListManager.getInstance().isBlack(ChatScreens.PEER)));
        peer.login();
        peer.send(ChatScreens.ME, ChatScreens.body(0, "拉黑时说的"));

        ChatActivity chat = ChatScreens.openChat();
        View follow = chat.findViewById(R.id.rl_add_fan);
        assertTrue(Screens.idleUntil(() -> follow.getVisibility() == View.VISIBLE));
        chat.findViewById(R.id.tv_add_fans).performClick();
        assertTrue(Screens.idleUntil(() -> follow.getVisibility() == View.GONE));
        assertEquals(ChatScreens.PEER, screens.backend.last("/api/add/follow/social").params.get("userId"));
        assertFalse(BlackListManager.getInstance().isBlack(ChatScreens.PEER));
        // the other user is told of the follow
        assertTrue(Screens.idleUntil(() -> !peer.messages.isEmpty()));
        assertEquals(IMMessage.MSG_CONTENT_TYPE_NOTICE, IMMessageBody.parseJson(peer.messages.get(0).getBody()).getBodyType());

        peer.send(ChatScreens.ME, ChatScreens.body(0, "关注后说的"));
        assertTrue(Screens.idleUntil(() -> Screens.texts(chat).contains("关注后说的")));
        assertEquals("关注后说的", ChatScreens.stored(0).getMsgBody());
        assertNull(ChatScreens.stored(1));
    }

    @Test
    public void loginElsewhereDisconnectsAndAFailedTextIsResentFromItsIcon() throws Exception {
        ChatActivity chat = ChatScreens.openChat();
        ChatPeer elsewhere = screens.meElsewhere();
        elsewhere.login();
        String conflict = chat.getString(R.string.im_login_status_confict);
        assertTrue(Screens.idleUntil(() -> conflict.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ImConnectionHandler.getInstance().isXmppAvailable());

        send(chat, "断线时写的");
        assertEquals(IMMessage.MSG_STATUS_SEND_FAIL, ChatScreens.stored(0).getMsgStatus());
        ListView list = (ListView) chat.findViewById(R.id.chatting_history_lv);
        View resend = ChatScreens.row(list, "断线时写的").findViewById(R.id.im_chatting_status);
        assertEquals(View.VISIBLE, resend.getVisibility());

        ImConnectionHandler.getInstance().login();
        screens.runChatService();
        peer.login();
        resend.performClick();
        assertTrue(Screens.idleUntil(() -> !peer.messages.isEmpty()));
        assertEquals("断线时写的", IMMessageBody.parseJson(peer.messages.get(0).getBody()).getBodyContent());
        assertTrue(Screens.idleUntil(() -> ChatScreens.stored(0).getMsgStatus() != IMMessage.MSG_STATUS_SEND_FAIL));
        elsewhere.logout();
    }

    @Test
    public void aChosenFaceLandsInTheTextAndIsSent() throws Exception {
        peer.login();
        ChatActivity chat = ChatScreens.openChat();
        // the "+" panel opens and closes again
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        AppPanel apps = (AppPanel) chat.findViewById(R.id.chatting_app_panel);
        assertEquals(View.VISIBLE, apps.getVisibility());
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        assertEquals(View.GONE, apps.getVisibility());

        chat.findViewById(R.id.chatting_smiley_btn).performClick();
        ViewGroup panels = (ViewGroup) chat.findViewById(R.id.chatting_bottom_panel);
        FaceGrid faces = (FaceGrid) ((ViewGroup) panels.getChildAt(panels.getChildCount() - 1)).getChildAt(0);
        assertTrue(Screens.idleUntil(() -> faces.getChildCount() > 0));
        View smile = faces.getChildAt(0);
        assertTrue(smile.isShown());
        EditText text = (EditText) chat.findViewById(R.id.chatting_content_et);
        text.setText("你好");
        text.setSelection(2);
        faces.performItemClick(smile, 0, 0);
        chat.findViewById(R.id.chatting_send_btn).performClick();
        assertTrue(Screens.idleUntil(() -> !peer.messages.isEmpty()));
        assertEquals("你好[微笑]", IMMessageBody.parseJson(peer.messages.get(0).getBody()).getBodyContent());
    }
}
