package com.gardavik.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.gardavik.chat.XMPPsession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.xmpp.XmppServer;

/**
 * Chat over the XMPP stand-in: the app's client (ChatApi, logged in through XMPPservice) and a
 * second XMPPsession as the other user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatApiTest {
    private XmppServer server;
    private ChatApi alice;
    private Events aliceEvents;

    /** Everything a session reports, in arrival order. */
    static class Events implements ChatApi.LoginCallback, ChatApi.MessageCallback, ChatApi.NoticeCallback,
            ChatApi.OperateCallback {
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

        public void onStatus(ChatApi.LoginStatus status) { queue.add(status); }
        public void onMessageFailed(String id) { queue.add("failed:" + id); }
        public void onMessage(ChatMessage message) { queue.add(message); }
        public void onMessageAck(String from, String to, String id, String receiptId) { queue.add("ack:" + id); }
        public void onFriendRequest(String from, ChatApi.FriendNoticeType type, String comment, long ts) {
            queue.add(type + ":" + from + ":" + comment);
        }
        public void onGroupRequest(ChatApi.GroupNoticeType type, String notice) { queue.add(type + ":" + notice); }
        public void onFailure(String message) { queue.add("failure:" + message); }
        public void onSuccess(Object result) { queue.add(result == null ? "ok" : result); }

        Object next() throws InterruptedException {
            Object o = queue.poll(10, TimeUnit.SECONDS);
            assertNotNull("nothing arrived", o);
            return o;
        }

        /** Skips what comes before the first event of the given class. */
        <T> T next(Class<T> type) throws InterruptedException {
            while (true) {
                Object o = next();
                if (type.isInstance(o)) {
                    return type.cast(o);
                }
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new XmppServer("localhost");
        XMPPsession.XMPP_PORT = server.start();
        server.addUser("alice", "secret-a", "Alice");
        server.addUser("bob", "secret-b", "Bob");
        alice = ChatApi.getInstance(RuntimeEnvironment.getApplication());
        aliceEvents = new Events();
        alice.setLoginCallback(aliceEvents);
        alice.setMessageCallback(aliceEvents);
        alice.setNoticeCallback(aliceEvents);
    }

    @After
    public void tearDown() {
        alice.logout();
        server.stop();
    }

    private void loginAlice(String password) {
        alice.login("alice", password, "127.0.0.1");
        // ChatApi.login starts XMPPservice, whose start logs in.
        Robolectric.buildService(XMPPservice.class).create().startCommand(0, 1);
    }

    private XMPPsession loginBob(Events events) throws InterruptedException {
        ChatApi api = new ChatApi(RuntimeEnvironment.getApplication());
        api.userId = "bob";
        api.password = "secret-b";
        api.host = "127.0.0.1";
        XMPPsession bob = new XMPPsession(api);
        bob.setLoginCallback(events);
        bob.setMessageCallback(events);
        bob.setNoticeCallback(events);
        bob.asyncLogin();
        assertEquals(ChatApi.LoginStatus.LOGIN_XMPP_OK, events.next());
        return bob;
    }

    @Test
    public void textMessageReachesTheOtherUserAndComesBackReceipted() throws Exception {
        loginAlice("secret-a");
        assertEquals(ChatApi.LoginStatus.LOGIN_XMPP_OK, aliceEvents.next());
        assertTrue(alice.isXmppAvailable());
        Events bobEvents = new Events();
        XMPPsession bob = loginBob(bobEvents);

        Map<String, String> properties = new HashMap<String, String>();
        properties.put("id", "m-1");
        String packetId = alice.sendMessage("bob", "{\"text\":\"你好\"}", properties);
        assertNotNull(packetId);

        ChatMessage got = bobEvents.next(ChatMessage.class);
        assertEquals("alice", got.getFromId());
        assertEquals("{\"text\":\"你好\"}", got.getBody());
        assertEquals("m-1", got.getMsgId());
        assertEquals(ChatMessage.TYPE_CHAT, got.getType());
        assertEquals("ack:" + packetId, aliceEvents.next());
        bob.logout();
    }

    @Test
    public void heartbeatBroadcastPingsTheServer() throws Exception {
        loginAlice("secret-a");
        assertEquals(ChatApi.LoginStatus.LOGIN_XMPP_OK, aliceEvents.next());
        long deadline = System.currentTimeMillis() + 10000;
        boolean pinged = false;
        while (!pinged && System.currentTimeMillis() < deadline) {
            // A beat that comes while the login is still finishing is skipped: beat again.
            new VtcReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(VtcReceiver.XMPP_HB_ACTION));
            Thread.sleep(200);
            for (String stanza : server.received) {
                pinged |= stanza.contains("urn:xmpp:ping");
            }
        }
        assertTrue(pinged);
        assertTrue(alice.isXmppAvailable());
    }

    @Test
    public void messageToAnOfflineUserArrivesDelayedAtItsLogin() throws Exception {
        loginAlice("secret-a");
        assertEquals(ChatApi.LoginStatus.LOGIN_XMPP_OK, aliceEvents.next());
        alice.sendMessage("bob", "later", null);
        for (int i = 0; i < 100 && !server.received.toString().contains("later"); i++) {
            Thread.sleep(100);
        }

        Events bobEvents = new Events();
        XMPPsession bob = loginBob(bobEvents);
        ChatMessage got = bobEvents.next(ChatMessage.class);
        assertEquals("later", got.getBody());
        assertTrue(got.getDelay() > 0);
        bob.logout();
    }

    @Test
    public void wrongPasswordAndSecondLoginCloseTheSession() throws Exception {
        loginAlice("wrong");
        assertEquals(ChatApi.LoginStatus.LOGIN_XMPP_CLOSED, aliceEvents.next());
        assertTrue(!alice.isXmppAvailable());

        loginAlice("secret-a");
        assertEquals(ChatApi.LoginStatus.LOGIN_XMPP_OK, aliceEvents.next());
        // the same account logging in elsewhere pushes this session out
        ChatApi other = new ChatApi(RuntimeEnvironment.getApplication());
        other.userId = "alice";
        other.password = "secret-a";
        other.host = "127.0.0.1";
        Events otherEvents = new Events();
        XMPPsession second = new XMPPsession(other);
        second.setLoginCallback(otherEvents);
        second.asyncLogin();
        assertEquals(ChatApi.LoginStatus.LOGIN_XMPP_OK, otherEvents.next());
        assertEquals(ChatApi.LoginStatus.LOGIN_XMPP_CONFLICT, aliceEvents.next());
        second.logout();
    }

    @Test
    public void friendRequestApprovedPutsBothInTheRoster() throws Exception {
        loginAlice("secret-a");
        assertEquals(ChatApi.LoginStatus.LOGIN_XMPP_OK, aliceEvents.next());
        Events bobEvents = new Events();
        XMPPsession bob = loginBob(bobEvents);

        alice.addFriend("bob", "加个好友", aliceEvents);
        assertEquals("ok", aliceEvents.next());
        assertEquals("ADD_FRIEND_REQUEST:alice:加个好友", bobEvents.next());

        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("status", "approved");
        answer.put("from", "alice@localhost");
        answer.put("jid", "bob@localhost");
        answer.put("comment", "好的");
        bob.agreeAddFirend(answer, bobEvents);
        assertEquals("ok", bobEvents.next());
        assertEquals("ADD_FRIEND_AGREED:bob:好的", aliceEvents.next());

        List<ChatFriend> friends = alice.getFriendsFromRoster();
        assertEquals(1, friends.size());
        assertEquals("bob", friends.get(0).getFriendId());
        assertEquals("Bob", friends.get(0).getFriendName());
        bob.logout();
    }

    @Test
    public void groupIsCreatedFilledSearchedTalkedInAndQuit() throws Exception {
        loginAlice("secret-a");
        assertEquals(ChatApi.LoginStatus.LOGIN_XMPP_OK, aliceEvents.next());
        Events bobEvents = new Events();
        XMPPsession bob = loginBob(bobEvents);

        alice.createGroup("影迷群", "1", "", "看电影", aliceEvents);
        String groupId = aliceEvents.next(ChatGroup.class).getGroupId();
        assertNotNull(groupId);
        alice.createGroupMembers(groupId, Arrays.asList("bob"), aliceEvents);
        assertEquals("ok", aliceEvents.next());

        bob.searchGroup(bobEvents);
        List<?> groups = bobEvents.next(List.class);
        assertEquals(1, groups.size());
        ChatGroup group = (ChatGroup) groups.get(0);
        assertEquals(groupId, group.getGroupId());
        assertEquals("alice", group.getGroupOwner());
        assertEquals("no", group.getCallerAdminFlag());
        assertEquals("2", group.getGroupCurNumber());

        alice.sendGroupMessage(groupId, "大家好", null);
        ChatMessage got = bobEvents.next(ChatMessage.class);
        assertEquals(ChatMessage.TYPE_GROUPCHAT, got.getType());
        assertEquals("alice", got.getFromId());
        assertEquals("大家好", got.getBody());

        bob.quitGroup(groupId, bobEvents);
        assertEquals("ok", bobEvents.next());
        alice.refreshGroupMembers(groupId, aliceEvents);
        List<?> members = aliceEvents.next(List.class);
        assertEquals(1, members.size());
        assertEquals("alice", ((ChatGroupMember) members.get(0)).getMemberId());

        bob.searchGroup(bobEvents);
        assertEquals(0, bobEvents.next(List.class).size());
        bob.logout();
    }

    @Test
    public void applicationToJoinAGroupIsApprovedByItsOwner() throws Exception {
        loginAlice("secret-a");
        assertEquals(ChatApi.LoginStatus.LOGIN_XMPP_OK, aliceEvents.next());
        Events bobEvents = new Events();
        XMPPsession bob = loginBob(bobEvents);
        bob.createGroup("影迷群", "1", "", "看电影", bobEvents);
        String groupId = bobEvents.next(ChatGroup.class).getGroupId();

        alice.applyJoinGroup(groupId, aliceEvents);
        assertEquals("ok", aliceEvents.next());
        String apply = bobEvents.next(String.class);
        assertTrue(apply, apply.startsWith("GROUP_NOTICE:") && apply.contains("\"ApplyJoinGroup\""));
        JSONObject notice = new JSONObject(apply.substring("GROUP_NOTICE:".length()));
        assertEquals("alice", notice.getString("UserId"));
        bob.agreeGroup(groupId, "alice", notice.getLong("TimeStamp"), bobEvents);
        assertEquals("ok", bobEvents.next());
        assertTrue(aliceEvents.next(String.class).contains("\"JoinGroupApproved\""));

        alice.refreshGroupMembers(groupId, aliceEvents);
        assertEquals(2, aliceEvents.next(List.class).size());
        bob.logout();
    }

    @Test
    public void reloginBroadcastRestartsTheChatServiceOnlyWithANetwork() throws Exception {
        loginAlice("secret-a");
        assertEquals(ChatApi.LoginStatus.LOGIN_XMPP_OK, aliceEvents.next());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        new VtcReceiver().onReceive(app, new Intent(VtcReceiver.XMPP_RELOGIN_ACTION));
        assertFalse(alice.isXmppAvailable());
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(XMPPservice.class.getName(), restarted.getComponent().getClassName());
        Robolectric.buildService(XMPPservice.class, restarted).create().startCommand(0, 1);
        while (aliceEvents.next() != ChatApi.LoginStatus.LOGIN_XMPP_OK) {
            // the closing of the first session comes before
        }
        assertTrue(alice.isXmppAvailable());

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        new VtcReceiver().onReceive(app, new Intent(VtcReceiver.XMPP_RELOGIN_ACTION));
        assertFalse(alice.isXmppAvailable());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
