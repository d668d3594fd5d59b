package com.gardavik.api;

import android.content.Context;

import com.gardavik.chat.XMPPsession;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The other side of a chat in a test: another user logged in to the XMPP stand-in through a session
 * of its own, keeping the messages it receives.
 */
public class ChatPeer implements ChatApi.LoginCallback, ChatApi.MessageCallback {
    private final XMPPsession session;
    private final BlockingQueue<ChatApi.LoginStatus> status = new LinkedBlockingQueue<ChatApi.LoginStatus>();

    public ChatPeer(Context context, String userId, String password, String host) {
        ChatApi api = new ChatApi(context);
        api.userId = userId;
        api.password = password;
        api.host = host;
        session = new XMPPsession(api);
        session.setLoginCallback(this);
        session.setMessageCallback(this);
    }

    /** Logs in and waits for the server's answer. */
    public void login() throws InterruptedException {
        session.asyncLogin();
        if (status.poll(10, TimeUnit.SECONDS) != ChatApi.LoginStatus.LOGIN_XMPP_OK) {
            throw new AssertionError("peer login failed");
        }
    }

    public String send(String toId, String body) {
        return session.sendMessage(toId, body, ChatMessage.TYPE_CHAT, null);
    }

    /** Every message received so far, in arrival order. */
    public final List<ChatMessage> messages = new CopyOnWriteArrayList<ChatMessage>();

    public void logout() {
        session.logout();
    }

    public void onStatus(ChatApi.LoginStatus status) { this.status.add(status); }
    public void onMessage(ChatMessage message) { messages.add(message); }
    public void onMessageFailed(String id) { }
    public void onMessageAck(String from, String to, String id, String receiptId) { }
}
