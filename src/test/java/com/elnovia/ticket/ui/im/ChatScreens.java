package com.elnovia.ticket.ui.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.chat.ChatListHandler;
import com.elnovia.ticket.chat.ChatMessageManager;
import com.elnovia.ticket.chat.ImConnectionHandler;
import com.elnovia.ticket.chat.UploadManager;
import com.elnovia.ticket.db.im.IMChatList;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.im.IMMessageBody;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.utils.UrlSigner;
import com.gardavik.api.ChatApi;
import com.gardavik.api.ChatPeer;
import com.gardavik.api.XMPPservice;
import com.gardavik.chat.XMPPsession;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;

import stubs.server.BackendStub;
import stubs.xmpp.XmppServer;

/**
 * What the IM screens' tests share: the backend and XMPP stand-ins, a signed-in user connected to
 * chat as the app connects, a peer to talk to, and fresh chat singletons for every test (they
 * outlive Robolectric's application between tests).
 */
final class ChatScreens {
    static final String ME = Screens.USER_ID;
    static final String PEER = "10002";
    /** The chat with the peer, keyed as ImUtils keys it. */
    static final String SESSION = PEER + ME;
    private static final String NAME = "alice";
    private static final String PASSWORD = "secret-a";
    private static final String[] SINGLETONS = {
            "com.gardavik.api.ChatApi", "com.elnovia.ticket.chat.ImConnectionHandler",
            "com.elnovia.ticket.chat.ChatMessageManager", "com.elnovia.ticket.chat.ChatListManager",
            "com.elnovia.ticket.chat.ChatListHandler", "com.elnovia.ticket.chat.IMMessageStore",
            "com.elnovia.ticket.chat.VcardHandler", "com.elnovia.ticket.chat.VcardCache",
            "com.elnovia.ticket.chat.BlackListManager", "com.elnovia.ticket.chat.UploadManager",
            "com.elnovia.ticket.chat.IMFileDownloader", "com.elnovia.ticket.chat.NotificationHelper",
            "com.elnovia.ticket.db.IMDatabaseHelper", "com.elnovia.ticket.db.DatabaseHelper"};

    final BackendStub backend;
    final XmppServer xmpp;

    ChatScreens() throws Exception {
        forgetSingletons();
        backend = Screens.backend();
        xmpp = new XmppServer("localhost");
        XMPPsession.XMPP_PORT = xmpp.start();
        ImConnectionHandler.XMPP_HOST = "127.0.0.1";
        AppConfig.SERVER_URL = backend.url("/im/file/");
        UploadManager.UP_HOST = backend.url("/im/qiniu/up").substring("http://".length());
    }

    /**
     * Stops the servers, then logs out (with the server gone no logout waits on the stream's end);
     * the chats this test stored go with the singletons.
     */
    void stop() {
        xmpp.stop();
        ChatApi.getInstance(QBaoApplication.getInstance()).logout();
        Screens.close(backend);
        forgetSingletons();
    }

    private static void forgetSingletons() {
        try {
            for (String name : SINGLETONS) {
                setStatic(Class.forName(name), "instance", null);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The user as the sign-in stores it, known to the chat server with the password the app signs. */
    void signIn() {
        LoginRequestInfo request = new LoginRequestInfo();
        request.loginName = NAME;
        request.userName = NAME;
        request.password = PASSWORD;
        request.save();
        Screens.signIn();
        // signed as the app signs it: LoginRequestInfo's first-commit key reads no user name back (README)
        xmpp.addUser(ME, UrlSigner.buildSignedUrl(new LoginRequestInfo().userName, PASSWORD), "Alice");
    }

    /**
     * Signs in and logs in to chat as the app does: ImConnectionHandler starts XMPPservice. The
     * main tabs' unread counts have made the message manager, which takes the messages that come in.
     */
    void connect() {
        signIn();
        ChatMessageManager.getInstance();
        ImConnectionHandler.getInstance().login();
        runChatService();
    }

    /** Runs the XMPPservice the app started, as Android would, and waits for the chat login. */
    void runChatService() {
        Intent started = shadowOf(QBaoApplication.getInstance()).getNextStartedService();
        while (started != null && !XMPPservice.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(QBaoApplication.getInstance()).getNextStartedService();
        }
        assertTrue("no chat service started", started != null);
        Robolectric.buildService(XMPPservice.class, started).create().startCommand(0, 1);
        assertTrue("no chat login", Screens.idleUntil(() -> ImConnectionHandler.getInstance().isXmppAvailable()));
    }

    /** The same user logging in to chat somewhere else. */
    ChatPeer meElsewhere() {
        return new ChatPeer(QBaoApplication.getInstance(), ME, UrlSigner.buildSignedUrl(new LoginRequestInfo().userName, PASSWORD),
                "127.0.0.1");
    }

    /** Another user of the chat server, not yet logged in. */
    ChatPeer peer() {
        xmpp.addUser(PEER, "secret-b", "Bob");
        return new ChatPeer(QBaoApplication.getInstance(), PEER, "secret-b", "127.0.0.1");
    }

    /** Opens the chat with the peer as its callers do. */
    static ChatActivity openChat() {
        ChatActivity.start(QBaoApplication.getInstance(), PEER);
        return Screens.follow(shadowOf(QBaoApplication.getInstance()).getNextStartedActivity());
    }

    /** A message body as the app writes it. */
    static String body(int type, String content) {
        IMMessageBody body = new IMMessageBody();
        body.setBodyType(type);
        body.setBodyContent(content);
        return body.toJson();
    }

    /** The stored message of the chat with the peer at this place, oldest first, or null. */
    static IMMessage stored(int index) {
        List<IMMessage> messages = ChatMessageManager.getInstance().loadMessages(SESSION, 0);
        return messages.size() > index ? messages.get(index) : null;
    }

    /** The chat-list row of a session, as the conversation list reads them, or null. */
    static IMChatList chatRow(String sessionId) {
        for (IMChatList chat : ChatListHandler.getInstance().getChatList()) {
            if (chat.getSessionId().equals(sessionId)) {
                return chat;
            }
        }
        return null;
    }

    /** The row of a list that shows this text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Picks an entry of the action sheet on screen. */
    static void chooseInSheet(int which) {
        Dialog sheet = Screens.dialog();
        ((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(which).performClick();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
