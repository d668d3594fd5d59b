/*
 * Wraps one Smack XMPP connection for an Android chat client and turns server traffic into
 * callbacks on ChatApi listeners. login() lets only one caller through at a time; connectAndLogin
 * then configures TLS, registers the parsers, attaches the connection, receipt, roster and packet
 * listeners, and derives the group and public domains from the server's service name. After that
 * it starts a repeating wake-up alarm and a one-second receipt-expiry timer. Incoming messages
 * pass through vtcPacketListener, which sends friend and group notices to the notice callback and
 * turns other text into ChatMessage objects. Group and roster operations send custom IQs and match
 * each reply to its request by packet ID before reporting through an OperateCallback.
 */
package com.gardavik.chat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.gardavik.api.ChatApi;
import com.gardavik.api.ChatFriend;
import com.gardavik.api.ChatGroup;
import com.gardavik.api.ChatGroupMember;
import com.gardavik.api.ChatMessage;
import com.gardavik.api.VtcReceiver;
import com.gardavik.chat.iq.BaseArraySetIQ;
import com.gardavik.chat.iq.BaseIQ;
import com.gardavik.chat.iq.BaseSetIQ;
import com.gardavik.chat.iq.IQErrorParser;
import com.gardavik.chat.iq.provider.AddFirendIQProvider;
import com.gardavik.chat.iq.provider.CreateGroupIQProvider;
import com.gardavik.chat.iq.provider.CreateGroupMembersIQProvider;
import com.gardavik.chat.iq.provider.DelGroupIQProvider;
import com.gardavik.chat.iq.provider.DelGroupMemberIQProvider;
import com.gardavik.chat.iq.provider.IQReplyProvider;
import com.gardavik.chat.iq.provider.InviteGroupMemberIQProvider;
import com.gardavik.chat.iq.provider.JoinGroupIQProvider;
import com.gardavik.chat.iq.provider.SearchGroupIQProvider;
import com.gardavik.chat.iq.provider.SearchGroupMemberIQProvider;
import com.gardavik.chat.iq.provider.UpdateGroupIQProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.json.JSONException;
import org.json.JSONObject;

public class XMPPsession {
    private static final String TAG = "CHATSMK";

    /**
     * The live connection, shared by the caller threads, the heartbeat thread and Smack's listener
     * threads; it is null before login, after close() and after a failed login, and most
     * operations test it directly or through isAvailable before use.
     */
    private XMPPConnection xmpp;
    /**
     * True only while login() is inside connectAndLogin; login returns early when it is already
     * set, and heartbeat skips its work, so two connections are never opened side by side from
     * these paths.
     */
    private Boolean during_login = false;

    /**
     * Subdomain prefixes joined to the server's service name to address the server components;
     * with service name "host", GROUPCHAT_DOMAIN gives "vtcgroupchat.host" and ROSTER_DOMAIN gives
     * "vtcroster.host".
     */
    private static String GROUPCHAT_DOMAIN = "vtcgroupchat";
    private static String ROSTER_DOMAIN = "vtcroster";
    private static String PUB_DOMAIN = "vtcpub";
    private static String SYS_DOMAIN = "sys";

    /**
     * Port used by every connectAndLogin; it is public and mutable, so a change takes effect at
     * the next login.
     */
    public static int XMPP_PORT = 5222;

    /**
     * Service name reported by the server, copied after a successful login; until then it is null,
     * and every address built from it carries the text "null" in place of the domain.
     */
    private String xmppDomain;
    /**
     * Full group and public domains built from xmppDomain at login; while they are null, isGroupId
     * and isPubId return false for any sender.
     */
    private String groupchatSuffix;
    private String pubSuffix;

    private ChatApi api;
    /**
     * Callbacks stay null until their setters run, and every use checks for null, so events that
     * arrive before a callback is set are dropped.
     */
    private ChatApi.LoginCallback cbLogin = null;
    private ChatApi.MessageCallback cbMessage = null;
    private ChatApi.NoticeCallback cbNotice = null;
    private ChatApi.RosterCallback cbRoster = null;
    /**
     * Time in milliseconds of the last answered server ping or of a heartbeat-triggered login that
     * succeeded; -1 until either happens.
     */
    private long lastHbTime = -1;

    /**
     * Packet IDs of sent messages still waiting for a delivery receipt; an ID leaves through
     * ReceiptArrived when acknowledged, or is reported through getExpired in fireExpired after the
     * timeout given to setReceiptTimeout.
     */
    private WaitReceipts waitReceipts = new WaitReceipts();
    /**
     * Daemon timer created by each successful login to poll fireExpired once a second; logout
     * cancels it and the next login replaces it.
     */
    private Timer timerReceipts = null;

    /**
     * Non-null only while the keep-alive alarm is scheduled, which makes it the on/off flag for
     * startKeepAliveProcess and closeTimer; sender is the PendingIntent that closeTimer cancels.
     */
    private AlarmManager alarmManager;
    private PendingIntent sender;

    public XMPPsession(ChatApi api) {
        super();
        this.api = api;
    }

    /**
     * The listener objects are created once per session and reused across connections, so
     * removeConnectionListener and removePacketListener can detach the very instance that was
     * added.
     */
    private VtcXmppConnListener xmppConnLis = new VtcXmppConnListener();
    private ReceiptReceivedListener receiptLis = new ReceiptArrived();
    private RosterListener rosterLis = new vtcRosterListener();
    private PacketListener messageLis = new vtcPacketListener();

    /**
     * Handles a delivery receipt for one of this client's messages: it reports the ack with bare
     * user IDs, then removes the ID from waitReceipts so fireExpired will not also report the
     * message as failed.
     */
    class ReceiptArrived implements ReceiptReceivedListener {
        @Override
        public void onReceiptReceived(String fromUserId, String toUserId, String id, String xmppMsgID) {
            Logging.d(TAG, "onReceiptReceived:" + fromUserId + "," + toUserId + "," + id + "," + xmppMsgID);
            // The addresses are reduced by jid2userid, so "alice@host/phone" reaches the callback
            // as "alice".
            if (cbMessage != null)
                cbMessage.onMessageAck(jid2userid(fromUserId), jid2userid(toUserId), id, xmppMsgID);
            waitReceipts.remove(id);
        }
    }

    ;

    /**
     * Funnels every way the connection can end into close(), which forgets the connection and
     * reports a LoginStatus; the reconnection hooks are empty because connectAndLogin turns
     * automatic reconnection off.
     */
    private class VtcXmppConnListener implements ConnectionListener {
        /**
         * Detaches itself before clearing xmpp so the closed connection cannot call back into this
         * listener again; afterwards isAvailable() is false and the next heartbeat starts a fresh
         * login.
         */
        private void close(ChatApi.LoginStatus status) {
            Logging.d(TAG, "xmpp conn closed:" + status);
            if (xmpp != null) {
                xmpp.removeConnectionListener(this);
                xmpp = null;
            }
            if (cbLogin != null) {
                cbLogin.onStatus(status);
            }
        }

        @Override
        public void connectionClosed() {
            close(ChatApi.LoginStatus.LOGIN_XMPP_CLOSED);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            // XMPP servers end a session with a "conflict" stream error when the same account and
            // resource log in elsewhere; that case is reported as LOGIN_XMPP_CONFLICT, and every
            // other error as LOGIN_XMPP_CLOSED.
            if (e.toString().contains("conflict")) {
                close(ChatApi.LoginStatus.LOGIN_XMPP_CONFLICT);
            } else {
                close(ChatApi.LoginStatus.LOGIN_XMPP_CLOSED);
            }
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionFailed(Exception e) {
            close(ChatApi.LoginStatus.LOGIN_XMPP_CLOSED);
        }

        @Override
        public void reconnectionSuccessful() {
        }
    }

    /**
     * Receives every Message packet. Chat messages are first offered to the two notice filters;
     * group messages are then reparsed for their real sender and timestamp or for a group notice;
     * the rest go to saveInMessage with type 0 for personal, 1 for group, 2 for public and 3 for
     * system messages.
     */
    class vtcPacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            Logging.d(TAG, "process xmpp:" + packet.toXML());

            // The cast holds because connectAndLogin registers this listener with a
            // PacketTypeFilter for Message.
            Message msg = (Message) packet;
            // Only chat-type messages are checked for notices; normal messages go straight on to
            // body handling, and error, groupchat, headline and any other type are dropped here.
            if (msg.getType() == Message.Type.chat) {
                if (filterNotice(msg))
                    return;
                if (filterFriendNotice(msg))
                    return;
            } else if (msg.getType() == Message.Type.error) {
                Logging.e("xmpp", "got error message");
                return;
            } else if (msg.getType() != Message.Type.normal
                    && msg.getType() != Message.Type.chat) {
                Logging.e("xmpp", "got non-text message: " + msg.getType());
                return;
            }

            // A message with no body, such as one that only carries a delivery receipt, produces
            // no ChatMessage.
            if (msg.getBody() == null) {
                Logging.d("xmpp", "message body is null");
                return;
            }

            String from = packet.getFrom();
            String userId = jid2userid(from);
            String to = jid2userid(packet.getTo());

            int type = 0;
            Logging.d(TAG, "xmpp message from:" + from);
            String body = msg.getBody();
            Logging.d(TAG, "xmpp body" + body);
            org.jivesoftware.smackx.packet.DelayInformation delay = (org.jivesoftware.smackx.packet.DelayInformation) msg.getExtension("urn:xmpp:delay");

            // Every Smack message property is copied into a string map with toString() and
            // serialized as JSON for the message callback; properties id=42 and read=true become
            // {"id":"42","read":"true"}, in no guaranteed key order.
            Collection<String> keys = msg.getPropertyNames();
            Map<String, String> map = new HashMap<>();
            for (String s : keys) {

                map.put(s, msg.getProperty(s).toString());
                Logging.d(TAG, "key=" + s + ",value=" + msg.getProperty(s));
            }

            JSONObject jsonObject = new JSONObject(map);
            Logging.d(TAG, "json" + jsonObject.toString());


            // delayTime is the urn:xmpp:delay stamp in milliseconds, set when the server stored
            // the message for later delivery, and 0 for a message that arrived live.
            long delayTime;
            if (delay == null)
                delayTime = 0;
            else
                delayTime = delay.getStamp().getTime();
            // Group messages come from an address under groupchatSuffix, and from keeps that group
            // address so the message is filed under the group. The member who wrote it and the
            // send time sit in an x element in the "vtcgroupchat:message" namespace, so the raw
            // XML is reparsed with dom4j to read them.
            if (isGroupId(from)) {
                try {
                    type = 1;
                    Document document = DocumentHelper.parseText(packet.toXML());
                    Element root = document.getRootElement();
                    Element x = root.element(QName.get("x", "vtcgroupchat:message"));

                    // A notice child makes this a group event, not chat text. JSON whose Action is
                    // "InviteToGroup" becomes JOIN_GROUP_INVITE; any other action, or text that is
                    // not JSON, becomes GROUP_NOTICE. The method returns without saving a message
                    // even when no notice callback is set.
                    String notice = x.elementTextTrim("notice");
                    if (notice != null) {
                        Logging.d(TAG, "got group notice:" + notice);
                        if (cbNotice != null) {

                            try {
                                JSONObject obj = new JSONObject(notice);
                                if (obj.getString("Action").equals("InviteToGroup")) {
                                    cbNotice.onGroupRequest(ChatApi.GroupNoticeType.JOIN_GROUP_INVITE, notice);
                                } else {
                                    cbNotice.onGroupRequest(ChatApi.GroupNoticeType.GROUP_NOTICE, notice);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                cbNotice.onGroupRequest(ChatApi.GroupNoticeType.GROUP_NOTICE, notice);
                            }
                        }
                        return;
                    }

                    // The sender becomes the member ID from the x element and the delay becomes
                    // its timestamp. The x element and a numeric timestamp are required here:
                    // without them the calls throw, and no handler in this method catches that
                    // exception.
                    userId = x.elementTextTrim("from");
                    delayTime = Long.parseLong(x.elementTextTrim("timestamp"));
                } catch (DocumentException e) {
                    Logging.e(TAG, "incorrect group message: " + e.toString());
                    return;
                }
            } else if (isPubId(from)) {
                // For public, system and personal messages, from is replaced by the recipient's
                // bare ID while userId keeps the sender; only the type code tells the three kinds
                // apart.
                type = 2;
                from = to;
            } else if (isSysId(from)) {
                type = 3;
                from = to;
            } else {
                from = to;
            }

            // The receive time is the local clock unless the message carries the vtcts extension,
            // registered in init through SystemTimeExtension.Provider; in that case its text is
            // parsed as a long and used instead.
            long ts = System.currentTimeMillis();
            SystemTimeExtension systemTimeExtension = (SystemTimeExtension) msg.getExtension("vtcts", "vtc:ts");
            if (systemTimeExtension != null) {
                ts = Long.parseLong(systemTimeExtension.getTs());
                Logging.d(TAG, "the timestamp in system is: " + ts);
            }

            // The message ID is the "id" property set by the sender, not the XMPP packet ID, and
            // it is null when the sender set no such property.
            saveInMessage(type, userId, from, body, (String) packet.getProperty("id"), ts, delayTime, jsonObject.toString());
        }
    }

    ;

    /**
     * Roster additions only signal a change. Deletions report each removed address as a bare ID
     * and then reload the roster. Updates are only logged, and presence changes are ignored.
     */
    class vtcRosterListener implements RosterListener {
        @Override
        public void entriesAdded(Collection<String> addresses) {
            Logging.v(TAG, "ROSTER ADDED");
            notifyRosterChanged();
        }

        @Override
        public void entriesDeleted(Collection<String> addresses) {
            Logging.v(TAG, "ROSTER DELETE");
            for (String s : addresses) {
                notifyRosterEntryDeleted(s);
            }
            refreshFriends();
        }

        @Override
        public void entriesUpdated(Collection<String> addresses) {
            Logging.v(TAG, "ROSTER UPDATE::" + addresses.size());
        }

        @Override
        public void presenceChanged(Presence presence) {
        }
    }

    ;

    /**
     * Gets the packets that noticeFilter accepts and ignores them; all the handling happens inside
     * the filter's accept method.
     */
    PacketListener noticeListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {

        }
    };

    /**
     * Does its work as a side effect of accept(). Smack runs the filter on each incoming packet,
     * so every Presence and IQ with XML is inspected here, and accept returns true for any packet
     * whose XML is not null.
     */
    PacketFilter noticeFilter = new PacketFilter() {
        // Sorts IQs by sender domain. IQs from the roster component in "vtcroster:add" become
        // friend notices: SET is an incoming request, and RESULT is the answer to a request this
        // user sent. Pings from the server domain are answered here.
        private void onIQ(IQ iq) {
            JoinGroupIQProvider joinGroupIQProvider = JoinGroupIQProvider.getInstance();
            AddFirendIQProvider addFirendIQProvider = AddFirendIQProvider.getInstance();

            String from = iq.getFrom();
            String to = iq.getTo();
            if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                return;
            }

            String userId;
            if (to.contains("/")) {
                userId = to.split("/")[0];
            }

            String iqStr = iq.toXML();
            // The group and roster checks must come before the plain xmppDomain check because
            // their domains contain xmppDomain; "vtcroster.host" would otherwise fall into the
            // ping branch.
            if (from.contains(GROUPCHAT_DOMAIN)) {
                Logging.d(TAG, iq.toXML());
                if (iqStr.contains("vtcgroupchat:member:join")) {

                } else if (iqStr.contains("vtcgroupchat:group:search")) {

                }
            } else if (from.contains(ROSTER_DOMAIN + "." + xmppDomain)) {
                if (iqStr.contains("vtcroster:add")) {
                    // The incoming request names the requester in its from field; the answer below
                    // instead names the other party through jid, reduced to a bare ID.
                    if (iq.getType() == IQ.Type.SET) {
                        AddFirendIQProvider.AddFirendRequest addFirendRequest = addFirendIQProvider.getAddFirend((BaseIQ) iq);
                        if (cbNotice != null) {
                            cbNotice.onFriendRequest(addFirendRequest.from, ChatApi.FriendNoticeType.ADD_FRIEND_REQUEST, addFirendRequest.comment, Long.parseLong(addFirendRequest.timestamp));
                        }
                    } else if (iq.getType() == IQ.Type.RESULT) {
                        AddFirendIQProvider.AddFirendRequest addFirendRequest = addFirendIQProvider.getAddFirend((BaseIQ) iq);
                        // Any status other than "approved" is reported as ADD_FRIEND_REFUSED; both
                        // branches parse the timestamp with Long.parseLong, so the reply must
                        // carry a numeric one.
                        if (addFirendRequest.status.equals("approved")) {
                            if (cbNotice != null) {
                                cbNotice.onFriendRequest(jid2userid(addFirendRequest.jid), ChatApi.FriendNoticeType.ADD_FRIEND_AGREED, addFirendRequest.comment, Long.parseLong(addFirendRequest.timestamp));
                            }
                        } else {
                            if (cbNotice != null) {
                                cbNotice.onFriendRequest(jid2userid(addFirendRequest.jid), ChatApi.FriendNoticeType.ADD_FRIEND_REFUSED, addFirendRequest.comment, Long.parseLong(addFirendRequest.timestamp));
                            }
                        }
                    }
                }
            } else if (from.contains(xmppDomain)) {
                // Answers a server ping with a result IQ carrying the same ID and records the
                // time; heartbeat() sends the client's own pings the other way.
                if (iqStr.contains("urn:xmpp:ping")) {
                    xmpp.sendPacket(IQ.createResultIQ(iq));
                    lastHbTime = System.currentTimeMillis();
                }
            }
        }

        private void onPresence(Presence presence) {
            String from = presence.getFrom();
            String status = presence.getType().name();
            if (from.contains(GROUPCHAT_DOMAIN)) {
                if (!Presence.Type.available.toString().equals(status)) {
                    if (Presence.Type.unavailable.toString().equals(status)) {

                    }
                }
            } else {
                if (!Presence.Type.available.toString().equals(status)) {
                    if (Presence.Type.unavailable.toString().equals(status)) {

                    }
                }
            }
        }

        @Override
        public boolean accept(Packet packet) {
            // Packets with no XML are rejected before either handler runs.
            if (packet.toXML() == null) {
                return false;
            }

            if (packet instanceof Presence) {
                onPresence((Presence) packet);
            } else if (packet instanceof IQ) {
                onIQ((IQ) packet);
            }

            return true;
        }
    };

    public void setLoginCallback(ChatApi.LoginCallback cb) {
        cbLogin = cb;
    }

    public void setMessageCallback(ChatApi.MessageCallback cb) {
        cbMessage = cb;
    }

    public void setNoticeCallback(ChatApi.NoticeCallback cb) {
        cbNotice = cb;
    }

    /**
     * Sets how long a sent message may wait for its receipt before fireExpired reports it as
     * failed; the unit is whatever WaitReceipts.setMaxLifeTime uses.
     */
    public void setReceiptTimeout(long timeout) {
        waitReceipts.setMaxLifeTime(timeout);
    }

    public void setRosterCallback(ChatApi.RosterCallback cb) {
        cbRoster = cb;
    }

    /**
     * Runs heartbeat on a new thread because heartbeat may call login(), which connects and
     * authenticates over the network.
     */
    public void asyncHeartbeat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                heartbeat();
            }
        }).start();
    }

    /**
     * Roster entry names hold JSON, and this returns its "na" field; with the name
     * {"na":"Ann","av":"a.png"} it gives "Ann". It returns null when there is no connection, no
     * roster entry, or a name that is not JSON or lacks "na", since any exception is caught.
     */
    String getFriendNick(String remoteId) {
        if (xmpp != null) {
            try {
                Roster roster = xmpp.getRoster();
                if (roster != null) {
                    // remoteId may be a full JID; it is cut to the bare ID and rebuilt with the
                    // server domain, so "bob@host/phone" is looked up as "bob@" plus xmppDomain.
                    String remoteJid = makeJID(jid2userid(remoteId), 0);
                    RosterEntry entry = roster.getEntry(remoteJid);
                    if (entry != null) {
                        JSONObject obj = new JSONObject(entry.getName());
                        return obj.getString("na");//昵称
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does nothing while the connection is authenticated; otherwise it logs in on a background
     * thread and reports the result only through the login callback.
     */
    public void asyncLogin() {
        if (xmpp != null && xmpp.isAuthenticated()) {
            Logging.i(TAG, "xmpp still alive");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }).start();
        }
    }

    /**
     * An authenticated connection is the condition most operations check before sending anything.
     */
    public boolean isAvailable() {
        return xmpp != null && xmpp.isAuthenticated();
    }

    /**
     * Cuts the resource first and then the domain: "alice@host/phone" becomes "alice@host" and
     * then "alice". A string with neither character comes back unchanged, a "/" or "@" at index 0
     * is kept because only i > 0 cuts, and null input throws.
     */
    static public String jid2userid(String jid) {
        int i = jid.lastIndexOf("/");
        if (i > 0)
            jid = jid.substring(0, i);
        i = jid.lastIndexOf("@");
        if (i > 0)
            jid = jid.substring(0, i);
        return jid;
    }


    /**
     * Reduces both IDs to bare user IDs, wraps everything in a ChatMessage and gives it to the
     * message callback; without a callback the message is lost.
     */
    private void saveInMessage(int type, String userId, String remoteId,
                               String body, String id, long timestamp, long delayTime, String jsonMap) {
        ChatMessage msg = new ChatMessage(type, jid2userid(userId), jid2userid(remoteId), timestamp, delayTime, id, body, jsonMap);
        if (cbMessage != null)
            cbMessage.onMessage(msg);
    }

    /**
     * With a live connection it sends a ping and does not wait for the answer; without one it
     * calls login() on this thread and, if that produced a connection, records the time. It does
     * nothing while another login is running.
     */
    private void heartbeat() {
        Logging.d(TAG, "do hb with openfire");

        synchronized (during_login) {
            if (during_login) {
                Logging.d(TAG, "during login, skip hb");
                return;
            }
        }
        long ts = System.currentTimeMillis();
        XMPPConnection conn = xmpp;
        if (conn == null) {
            if (xmpp != null && xmpp.isConnected())
                xmpp.disconnect();
            if (xmpp != null) {
                xmpp.removeConnectionListener(xmppConnLis);
                xmpp = null;
            }
            login();
            if (xmpp != null)
                lastHbTime = ts;
        } else {
            // A Smack IQ is of type GET unless set otherwise, which is the type an XMPP ping
            // request needs.
            conn.sendPacket(new IQ() { public String getChildElementXML() { return "<ping xmlns='urn:xmpp:ping'/>"; } });
        }
    }

    /**
     * Cancels the repeating alarm and clears alarmManager so startKeepAliveProcess can schedule it
     * again at the next login.
     */
    private void closeTimer() {
        if (alarmManager != null) {
            alarmManager.cancel(sender);
            alarmManager = null;
            Logging.d(TAG, "stop xmpp timer");
        }
    }

    // Schedules the heartbeat broadcast every 15 seconds
    private void startKeepAliveProcess() {
        // The null check keeps repeated logins from stacking alarms. RTC_WAKEUP wakes the device,
        // the broadcast goes to VtcReceiver with the heartbeat action, and setInexactRepeating
        // lets the system shift the period to batch wake-ups.
        if (alarmManager == null) {
            Logging.d(TAG, "start xmpp timer");
            Intent alarmIntent = new Intent(api.app, VtcReceiver.class);
            alarmIntent.setAction("com.gardavik.api.XMPPsession.XMPP_HB_ACTION");
            // Request code 0 and flags 0 always build the same PendingIntent for this Intent,
            // which lets closeTimer's cancel(sender) match the scheduled alarm.
            sender = PendingIntent.getBroadcast(api.app, 0, alarmIntent, 0);
            alarmManager = (AlarmManager) api.app.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 15 * 1000, sender);
        }
    }

    /**
     * Registers parsers in Smack's process-wide ProviderManager so receipts, the vtcts timestamp,
     * pings and the join, add-friend and group-search queries are parsed into the expected
     * classes. connectAndLogin calls it before creating each XMPPConnection. Class.forName makes
     * the JVM load and initialize ServiceDiscoveryManager.
     */
    private void init() {
        try {
            Class.forName("org.jivesoftware.smackx.ServiceDiscoveryManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        ProviderManager pm = ProviderManager.getInstance();
        pm.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
        pm.addExtensionProvider("vtcts", "vtc:ts", new SystemTimeExtension.Provider());
        pm.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
        // IQ providers are keyed by element name and namespace, so the various "query" children
        // differ only by namespace; the group and roster operations below register further
        // namespaces when first used.
        pm.addIQProvider("ping", "urn:xmpp:ping", IQReplyProvider.getInstance());
        pm.addIQProvider("query", "vtcgroupchat:member:join", JoinGroupIQProvider.getInstance());
        pm.addIQProvider("query", "vtcroster:add", AddFirendIQProvider.getInstance());

        pm.addIQProvider("query", "vtcgroupchat:group:search", SearchGroupIQProvider.getInstance());
    }

    /**
     * Sends a chat message to the address makeJID builds for type and returns waitReceipts.add for
     * its packet ID; that value is the ID later given to onMessageAck or onMessageFailed. It
     * returns null with no connection or when sending throws. Each property becomes a Smack string
     * property, and a receipt request asks the peer to acknowledge.
     */
    public String sendMessage(String to, String body, int type, Map<String, String> properties) {
        if (xmpp == null) {
            Logging.e(TAG, "sendMessage failed due to no connection");
            return null;
        }
        String toJid = makeJID(to, type);
        Logging.d(TAG, "tojid=" + toJid);
        Chat chat = xmpp.getChatManager().createChat(toJid, null);
        if (chat != null) {
            try {
                Message message = new Message();
                message.setFrom(xmpp.getUser());
                message.setTo(toJid);
                message.setBody(body);
                if (properties != null)
                    for (HashMap.Entry<String, String> entry : properties.entrySet()) {
                        message.setProperty(entry.getKey(), entry.getValue());
                    }

                message.addExtension(new DeliveryReceiptRequest());
                // The packet ID is read before sending because the receipt will refer to it.
                String packetId = message.getPacketID();
                chat.sendMessage(message);
                return waitReceipts.add(packetId);
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Consumes any chat message with a "vtc_notice" property, whatever its value, by returning
     * true, so such a message never reaches saveInMessage. Only "invite" with a group property
     * produces a JOIN_GROUP_INVITE notice, built as JSON with the same shape invite() is read back
     * into.
     */
    private boolean filterNotice(Message msg) {
        String notice = (String) msg.getProperty("vtc_notice");
        if (notice == null)
            return false;
        if ("invite".equals(notice)) {
            if (cbNotice != null) {
                String from = msg.getFrom();
                String groupId = (String) msg.getProperty("group");
                String nick = (String) msg.getProperty("nick");
                // The nickname comes from the message's "nick" property, then from the sender's
                // roster name, and otherwise the sender's bare ID is used in the notify text.
                if (nick == null)
                    nick = getFriendNick(from);
                if (groupId != null) {
                    // The JSON holds the local user as OprUserId and the inviter as UserId,
                    // GroupName as "" when absent, notify as a name plus a fixed suffix, and
                    // TimeStamp as the current time in milliseconds written as a string.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("OprUserId", jid2userid(msg.getTo()));
                        data.put("UserId", jid2userid(from));
                        if (nick != null)
                            data.put("UserName", nick);
                        data.put("GroupId", groupId);
                        String groupName =  (String) msg.getProperty("groupName");
                        if (groupName != null)
                            data.put("GroupName", groupName);
                        else
                            data.put("GroupName", "");
                        if (nick != null)
                            data.put("notify", nick + " \u9080\u8bf7\u4f60\u52a0\u5165\u7fa4");
                        else
                            data.put("notify", jid2userid(from) + " \u9080\u8bf7\u4f60\u52a0\u5165\u7fa4");
                        data.put("TimeStamp", "" + System.currentTimeMillis());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cbNotice.onGroupRequest(ChatApi.GroupNoticeType.JOIN_GROUP_INVITE, data.toString());
                }
            }
        }

        return true;
    }

    /**
     * Looks for an x element in "vtcroster:notice"; its presence alone consumes the message. The
     * callback fires only when from, jid and action are all set and the sender is the roster
     * component. "add" reports the requester from from, "approved" and "rejected" report jid, and
     * other actions are consumed without a callback. A parse failure returns false, so the message
     * goes on as ordinary chat.
     */
    private boolean filterFriendNotice(Message msg) {
        try {
            Document document = DocumentHelper.parseText(msg.toXML());
            Element root = document.getRootElement();
            Element x = root.element(QName.get("x", "vtcroster:notice"));
            if (x != null) {
                String from = x.elementTextTrim("from");
                String jid = x.elementTextTrim("jid");
                String action = x.elementTextTrim("action");
                String timestamp = x.elementTextTrim("ts");
                String body = msg.getBody();
                Logging.d(TAG, "incoming friend request:" + action + "," + from + "," + jid + "," + body);
                if (from != null && jid != null && action != null && isRosterId(msg.getFrom())) {
                    if (cbNotice != null) {
                        long ts = System.currentTimeMillis();
                        if (timestamp != null)
                            ts = Long.parseLong(timestamp);
                        if ("add".equals(action))
                            cbNotice.onFriendRequest(jid2userid(from), ChatApi.FriendNoticeType.ADD_FRIEND_REQUEST, body, ts);
                        else if ("approved".equals(action))
                            cbNotice.onFriendRequest(jid2userid(jid), ChatApi.FriendNoticeType.ADD_FRIEND_AGREED, body, ts);
                        else if ("rejected".equals(action))
                            cbNotice.onFriendRequest(jid2userid(jid), ChatApi.FriendNoticeType.ADD_FRIEND_REFUSED, body, ts);
                    }
                }

                return true;
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Disconnects and forgets the connection, then stops the keep-alive alarm and the receipt
     * timer, so no heartbeat login and no expiry reports follow until the next login.
     */
    public void logout() {
        Logging.d(TAG, "XMPP logout");
        if (xmpp != null && xmpp.isConnected())
            xmpp.disconnect();
        if (xmpp != null) {
            xmpp.removeConnectionListener(xmppConnLis);
            xmpp = null;
        }
        closeTimer();
        if (timerReceipts != null) {
            timerReceipts.cancel();
            timerReceipts = null;
        }
    }

    /**
     * Maps the string form of the roster presence to a status. A string starting with "un" means
     * unavailable. A string longer than 10 characters takes the text two characters after the last
     * colon as the mode: "available: away" gives "away", "xa" gives "busy", "dnd" stays, and
     * anything else is "available". jid should be a bare roster JID.
     */
    public String getStatus(String jid) {
        if (xmpp != null) {
            Roster roster = xmpp.getRoster();
            if (roster != null) {
                Presence presence = roster.getPresence(jid);
                if (presence != null) {
                    String strPresence = presence.toString();
                    if (strPresence != null && !strPresence.substring(0, 2).equals("un")) {
                        if (strPresence.length() > 10) {
                            String key = strPresence.substring(strPresence.lastIndexOf(":") + 2);
                            return key.trim().equals("xa") ? "busy" : key.trim().equals("away") ? "away" : key.trim().equals("dnd") ? "dnd" : "available";
                        } else {
                            return "available";
                        }
                    } else {
                        return "unavailable";
                    }
                }
            }
        }
        return "unavailable";
    }

    /**
     * Asks the server for the roster again; the changes arrive later through vtcRosterListener.
     */
    public void refreshFriends() {
        if (xmpp != null) {
            Roster roster = xmpp.getRoster();
            if (roster != null) {
                roster.reload();
            }
        }
    }

    /**
     * Runs on a new thread because removing a roster entry waits for the server's answer. It
     * reports ERR_DISCONNECTED when offline, ERR_NOT_EXIST when the ID (bare or full) is not in
     * the roster, and ERR_FAILED on any exception; otherwise it reports success with null.
     */
    public void removeFriend(String id, ChatApi.OperateCallback clientCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAvailable()) {
                        if (clientCallback != null) {
                            clientCallback.onFailure(ChatApi.ERR_DISCONNECTED);
                        }
                    } else {
                        RosterEntry entry = xmpp.getRoster().getEntry(makeJID(id, 0));
                        if (entry == null) {
                            if (clientCallback != null) {
                                clientCallback.onFailure(ChatApi.ERR_NOT_EXIST);
                            }
                        } else {
                            xmpp.getRoster().removeEntry(entry);
                            if (clientCallback != null) {
                                clientCallback.onSuccess(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (clientCallback != null) {
                        clientCallback.onFailure(ChatApi.ERR_FAILED);
                    }
                }
            }
        }).start();
    }

    /**
     * Builds ChatFriend objects from roster entries whose names hold JSON with "na", "av" and "al"
     * fields; a missing field or a name that is not JSON leaves that value null. Pending is 0 only
     * for a mutual ("both") subscription, so when all is false, one-way and requested entries are
     * left out.
     */
    public List<ChatFriend> getFriendsFromRoster(boolean all) {
        List<ChatFriend> list = new ArrayList<ChatFriend>();
        if (xmpp == null || xmpp.getRoster() == null)
            return list;
        Roster roster = xmpp.getRoster();
        for (RosterEntry friend : roster.getEntries()) {
            String name = null;
            String avatar = null;
            String alias = null;
            JSONObject data = null;
            try {
                data = new JSONObject(friend.getName());
            } catch (JSONException e) {
            }
            if (data != null) {
                try {
                    name = data.getString("na");
                } catch (JSONException e) {
                }
                try {
                    avatar = data.getString("av");
                } catch (JSONException e) {
                }
                try {
                    alias = data.getString("al");
                } catch (JSONException e) {
                }
            }
            String jid = friend.getUser();
            String status = getStatus(jid);
            ChatFriend chatfriend = new ChatFriend(jid2userid(jid), status, name, avatar, alias,
                    friend.getType() == RosterPacket.ItemType.both ? 0 : 1);
            if (all || chatfriend.getPending() == 0)
                list.add(chatfriend);
        }
        return list;
    }

    private String makeJID(String id, int type) {
        int idx = id.lastIndexOf("@");
        if (idx < 0) {
            if (type == 1) {
                id = id + "@" + groupchatSuffix;
            } else if (type == 0) {
                id = new StringBuilder(id).append("@").append(xmppDomain).toString();
            } else if (type == 2) {
                id = new StringBuilder(id).append("@").append(pubSuffix).toString();
            } else {
                id = new StringBuilder(id).append("@").append(xmppDomain).toString();
            }
        }
        return id;
    }

    //登录xmpp
    private void login() {
        // A second caller returns at once instead of waiting, and heartbeat reads the same flag.
        // The flag is cleared after connectAndLogin returns, whether or not the login worked,
        // because connectAndLogin catches the failures of connecting and logging in.
        synchronized (during_login) {
            if (during_login) {
                Logging.e(TAG, "already in login");
                return;
            }
            during_login = true;
        }

        connectAndLogin();

        synchronized (during_login) {
            during_login = false;
        }
    }

    /**
     * Needs api.userId and api.password and returns quietly without either. The lock on the class
     * keeps two sessions from building connections at once. The order is: configure, register
     * providers, connect, authenticate, attach listeners, derive domains, report OK, then start
     * the alarm, presences and receipt timer.
     */
    private void connectAndLogin() {
        String username = api.userId;
        String password = api.password;

        if (username == null) {
            Logging.e(TAG, "no userId, skip login");
            return;
        }

        if (username == null || password == null) {
            Logging.e(TAG, "xmpp stop login as no info");
            return;
        }
        synchronized (XMPPsession.class) {
            ConnectionConfiguration config = new ConnectionConfiguration(api.host, XMPP_PORT);
            // Android 4.0 and later expose the system certificate store as "AndroidCAStore"; older
            // versions use a BKS file named by javax.net.ssl.trustStore, or else cacerts.bks under
            // java.home/etc/security. With security mode required, the connection fails unless TLS
            // succeeds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                config.setTruststoreType("AndroidCAStore");
                config.setTruststorePassword(null);
                config.setTruststorePath(null);
            } else {
                config.setTruststoreType("BKS");
                String path = System.getProperty("javax.net.ssl.trustStore");
                if (path == null)
                    path = System.getProperty("java.home") + File.separator + "etc"
                            + File.separator + "security" + File.separator
                            + "cacerts.bks";
                config.setTruststorePath(path);
            }
            // With reconnection off, a dropped connection ends in close(), and recovery comes from
            // the heartbeat's fresh login; with SASL off, Smack authenticates with the older
            // non-SASL method.
            config.setReconnectionAllowed(false);
            config.setSASLAuthenticationEnabled(false);
            if (ChatApi.ENABLE_ZLIB)
                config.setCompressionEnabled(true);

            config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);

            init();

            xmpp = new XMPPConnection(config);
            PowerManager.WakeLock lock = null;

            try {
                // A partial wake lock keeps the CPU running through connect and login, for example
                // when the device was woken by the alarm; the finally block releases it on every
                // path.
                lock = ((PowerManager) api.app.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "login lock");

                lock.acquire();

                xmpp.connect();
                Logging.d(TAG, "xmpp connected");

                Logging.d(TAG, "user=" + username);
                xmpp.login(username, password);
                Logging.d(TAG, "xmpp logined in");
                // The connection listener is attached only after authentication, so a failed
                // attempt reports LOGIN_XMPP_CLOSED once, from a catch block, and not again from
                // close().
                xmpp.addConnectionListener(xmppConnLis);

                // Auto receipts answer the receipt requests of other senders, while receiptLis
                // handles the acks for this client's own messages.
                DeliveryReceiptManager.getInstanceFor(xmpp).enableAutoReceipts();
                DeliveryReceiptManager.getInstanceFor(xmpp).addReceiptReceivedListener(receiptLis);
                Roster roster = xmpp.getRoster();
                roster.addRosterListener(rosterLis);

                PacketTypeFilter packetFilter = new PacketTypeFilter(Message.class);
                Logging.d("xmpp", "message listerner added");
                xmpp.addPacketListener(messageLis, packetFilter);

                xmpp.addPacketListener(noticeListener, noticeFilter);

                // The domains are known only from here on, so isGroupId and isPubId treat every
                // sender as neither group nor public, and makeJID builds "@null" addresses, until
                // this point.
                xmppDomain = xmpp.getServiceName();
                groupchatSuffix = new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString();
                pubSuffix = new StringBuilder(PUB_DOMAIN).append(".").append(xmppDomain).toString();

                // LOGIN_XMPP_OK is reported before the alarm, the presences and the receipt timer
                // are set up, so an exception in those steps reports LOGIN_XMPP_CLOSED after OK.
                if (cbLogin != null)
                    cbLogin.onStatus(ChatApi.LoginStatus.LOGIN_XMPP_OK);

                startKeepAliveProcess();

                // Sends available presence to the roster and group components so they treat this
                // session as online.
                presenceRoster();
                presenceGroup();

                // The old timer is cancelled first so only one timer polls fireExpired; the new
                // one is a daemon timer that first runs after 1 second and then every second.
                if (timerReceipts != null)
                    timerReceipts.cancel();
                timerReceipts = new Timer(true);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        fireExpired();
                    }
                };
                timerReceipts.schedule(task, 1000, 1000);
            } catch (XMPPException e) {
                Logging.d(TAG, e.getMessage());
                if (xmpp != null) {
                    xmpp.removeConnectionListener(xmppConnLis);
                    if (xmpp.isConnected())
                        xmpp.disconnect();
                }
                if (cbLogin != null)
                    cbLogin.onStatus(ChatApi.LoginStatus.LOGIN_XMPP_CLOSED);
                xmpp = null;
            } catch (Exception e) {
                Logging.e(TAG, e.toString());
                if (xmpp != null) {
                    xmpp.removeConnectionListener(xmppConnLis);
                    if (xmpp.isConnected())
                        xmpp.disconnect();
                }
                if (cbLogin != null)
                    cbLogin.onStatus(ChatApi.LoginStatus.LOGIN_XMPP_CLOSED);
                xmpp = null;
            } finally {
                Logging.i("xmpp", "will release lock");
                if (lock != null && lock.isHeld()) {
                    Logging.i("xmpp", "relased");
                    lock.release();
                }
            }
        }
    }

    // Reports messages whose delivery receipt did not arrive in time
    public void fireExpired() {
        // timerReceipts calls this once a second; each ID that getExpired returns is reported
        // through onMessageFailed, and when no message callback is set the IDs go unreported.
        List<String> expired = waitReceipts.getExpired();
        if (cbMessage != null) {
            for (String id : expired) {
                Logging.d(TAG, "msg expired, id=" + id);
                cbMessage.onMessageFailed(id);
            }
        }
    }

    private void notifyRosterChanged() {
        if (cbRoster != null)
            cbRoster.onRosterChanged();
    }

    private void notifyRosterEntryDeleted(String id) {
        if (cbRoster != null)
            cbRoster.onRosterEntryDeleted(jid2userid(id));
    }

    /**
     * Matches by suffix only, so a sender counts as a group when its address ends with
     * groupchatSuffix; before the first login it is always false.
     */
    private boolean isGroupId(String id) {
        return groupchatSuffix != null ? id.endsWith(groupchatSuffix) : false;
    }

    private boolean isPubId(String id) {
        return pubSuffix != null ? id.endsWith(pubSuffix) : false;
    }

    /**
     * Builds "sys." plus the server domain on each call; before login the domain is null and the
     * suffix becomes "sys.null".
     */
    private boolean isSysId(String id) {
        return id.endsWith(new StringBuilder(SYS_DOMAIN).append(".").append(xmppDomain).toString());
    }

    private boolean isRosterId(String id) {
        if (id == null || xmppDomain == null)
            return false;
        int i = id.indexOf('/');
        if (i >= 0)
            id = id.substring(0, i);
        String rosterDomain = ROSTER_DOMAIN + "." + xmppDomain;
        return id.equals(rosterDomain) || id.endsWith("@" + rosterDomain) || id.endsWith("." + rosterDomain);
    }

    /**
     * Sends available presence to one group's address, adding the group domain to a bare ID; it
     * does not check the connection, so xmpp must be set.
     */
    public void presenceSingleGroup(String userId) {
        String jid = !userId.contains("@")
                ? new StringBuilder(userId).append("@").append(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString()
                : userId;
        Presence caliberationPresence = new Presence(Presence.Type.available);
        caliberationPresence.setTo(jid);
        xmpp.sendPacket(caliberationPresence);
    }

    /**
     * Shared path for all group-setting updates. It sends a SET IQ in "vtcgroupchat:group:update"
     * to the group component and waits for the reply that carries the same packet ID. The listener
     * removes itself on the first match, so the callback fires at most once, and never when no
     * reply comes. clientCallback must be non-null.
     */
    private void updateGroup(Map<String, Object> properties, ChatApi.OperateCallback clientCallback) {
        if (!isAvailable()) {
            clientCallback.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }

        UpdateGroupIQProvider updateGroupIQProvider = UpdateGroupIQProvider.getInstance();
        ProviderManager pm = ProviderManager.getInstance();
        // The provider is registered before sending so the reply can be parsed by it, because the
        // filter passes only BaseIQ packets.
        pm.addIQProvider("query", "vtcgroupchat:group:update", updateGroupIQProvider);
        BaseSetIQ baseSetIQ = new BaseSetIQ("vtcgroupchat:group:update", properties);
        AndFilter filter = new AndFilter(new PacketIDFilter(baseSetIQ.getPacketID()), new PacketTypeFilter(BaseIQ.class));
        // conn is captured so the listener detaches from the connection it was added to, even if
        // xmpp changes before the reply arrives.
        final XMPPConnection conn = xmpp;
        PacketListener listener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                Logging.d(TAG, "in:" + packet.toXML());
                conn.removePacketListener(this);
                if (packet instanceof BaseIQ) {
                    BaseIQ iq = (BaseIQ) packet;
                    if (iq.getType() == IQ.Type.ERROR) {
                        XMPPError error = iq.getError();
                        if (error != null) {
                            clientCallback.onFailure(error.getMessage());
                        } else {
                            clientCallback.onFailure(ChatApi.ERR_FAILED);
                        }
                    } else if (iq.getType() == IQ.Type.RESULT) {
                        clientCallback.onSuccess(null);
                    }
                }
            }
        };
        baseSetIQ.setType(IQ.Type.SET);
        baseSetIQ.setFrom(xmpp.getUser());
        // The request goes to the group component's domain itself, not to a group's address as
        // joinGroup does.
        baseSetIQ.setTo(new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.addPacketListener(listener, filter);
        Logging.d(TAG, "out:" + baseSetIQ.toXML());
        xmpp.sendPacket(baseSetIQ);
    }

    public void updateGroupName(String groupId, String groupName, ChatApi.OperateCallback callback) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("groupId", groupId);
        properties.put("groupName", groupName);
        updateGroup(properties, callback);
    }

    public void updateGroupIntro(String groupId, String groupIntro, ChatApi.OperateCallback callback) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("groupId", groupId);
        properties.put("groupIntro", groupIntro);
        updateGroup(properties, callback);
    }

    public void updateGroupType(String groupId, String groupType, ChatApi.OperateCallback callback) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("groupId", groupId);
        properties.put("groupType", groupType);
        updateGroup(properties, callback);
    }

    public void updateGroupHeadIcon(String groupId, String groupHeadIcon, ChatApi.OperateCallback callback) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("groupId", groupId);
        properties.put("headIcon", groupHeadIcon);
        updateGroup(properties, callback);
    }

    public void updateMyGroupNick(String groupId, String myGroupNick, ChatApi.OperateCallback callback) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("groupId", groupId);
        properties.put("myGroupNick", myGroupNick);
        updateGroup(properties, callback);
    }

    public void updateMyGroupSwitch(String groupId, String myGroupSwitch, ChatApi.OperateCallback callback) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("groupId", groupId);
        properties.put("myGroupSwitch", myGroupSwitch);
        updateGroup(properties, callback);
    }

    /**
     * The second parameter is sent as the myGroupNick value together with the switch.
     */
    public void updateMyGroupNickAndSwitch(String groupId, String groupId1, String myGroupSwitch, ChatApi.OperateCallback callback) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("groupId", groupId);
        properties.put("myGroupNick", groupId1);
        properties.put("myGroupSwitch", myGroupSwitch);
        updateGroup(properties, callback);
    }

    /**
     * Sends a "vtcgroupchat:group:add" SET IQ. On RESULT it builds a ChatGroup from the request
     * values, the group ID parsed from the reply and an admin flag of "yes". On ERROR it reports
     * the error text parsed by the provider.
     */
    public void createGroup(String groupName, String groupType, String headIcon, String groupIntro, ChatApi.OperateCallback cb) {
        if (!isAvailable()) {
            cb.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }
        final CreateGroupIQProvider createGroupIQProvider = CreateGroupIQProvider.getInstance();
        ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider("query", "vtcgroupchat:group:add", createGroupIQProvider);

        Map<String, Object> properties = new HashMap<>();
        properties.put("groupName", groupName);
        properties.put("groupType", groupType);
        properties.put("headIcon", headIcon);
        properties.put("groupIntro", groupIntro);

        BaseSetIQ iq = new BaseSetIQ("vtcgroupchat:group:add", properties);
        iq.setTo(new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());

        AndFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(BaseIQ.class));
        PacketListener listener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                Logging.d(TAG, "createGroup:" + packet.toXML());
                if (packet instanceof BaseIQ) {
                    BaseIQ iq = (BaseIQ) packet;
                    if (iq.getType() == IQ.Type.ERROR) {

                        IQErrorParser errorParser = createGroupIQProvider.getError((BaseIQ) packet);
                        Logging.d(TAG, "createGroup:" + errorParser.text);
                        cb.onFailure(errorParser.text);
                    } else if (iq.getType() == IQ.Type.RESULT) {
                        String groupId = createGroupIQProvider.getGroupId((BaseIQ) packet);
                        ChatGroup chatGroup = new ChatGroup();
                        chatGroup.setGroupAvatar(headIcon);
                        chatGroup.setGroupId(groupId);
                        chatGroup.setCallerAdminFlag("yes");
                        chatGroup.setGroupIntro(groupIntro);
                        chatGroup.setGroupName(groupName);
                        chatGroup.setGroupType(groupType);
                        cb.onSuccess(chatGroup);
                    }
                }
            }
        };
        iq.setType(IQ.Type.SET);
        iq.setFrom(xmpp.getUser());
        iq.setTo(new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.addPacketListener(listener, filter);

        xmpp.sendPacket(iq);

    }

    /**
     * Sends a "vtcgroupchat:group:delete" SET IQ with type "delete" and the group ID. An error
     * reply reports the XMPPError message, or ERR_FAILED when none is attached.
     */
    public void deleteGroup(String groupId, ChatApi.OperateCallback cb) {
        if (!isAvailable()) {
            cb.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }

        DelGroupIQProvider delGroupIQProvider = DelGroupIQProvider.getInstance();
        final ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider("query", "vtcgroupchat:group:delete", delGroupIQProvider);

        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "delete");
        properties.put("groupId", groupId);
        BaseSetIQ iq = new BaseSetIQ("vtcgroupchat:group:delete", properties);

        iq.setTo(new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());

        AndFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(BaseIQ.class));
        PacketListener listener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                if (packet instanceof BaseIQ) {
                    BaseIQ iq = (BaseIQ) packet;
                    if (iq.getType() == IQ.Type.ERROR) {
                        XMPPError error = iq.getError();
                        if (error != null) {
                            cb.onFailure(error.getMessage());
                        } else {
                            cb.onFailure(ChatApi.ERR_FAILED);
                        }
                    } else if (iq.getType() == IQ.Type.RESULT) {
                        cb.onSuccess(null);
                    }
                }
            }
        };
        iq.setType(IQ.Type.SET);
        iq.setFrom(xmpp.getUser());
        iq.setTo(new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.addPacketListener(listener, filter);

        xmpp.sendPacket(iq);


    }

    /**
     * The local user leaves the group: the quit IQ carries the bare ID taken from the connection's
     * own JID, and its reply is parsed by the member-delete provider.
     */
    public void quitGroup(String groupId, final ChatApi.OperateCallback clientCallback) {
        if (!isAvailable()) {
            clientCallback.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }

        ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider("query", "vtcgroupchat:member:quit", DelGroupMemberIQProvider.getInstance());

        Map<String, Object> properties = new HashMap<>();
        properties.put("groupId", groupId);
        properties.put("userId", jid2userid(xmpp.getUser()));
        BaseSetIQ iq = new BaseSetIQ("vtcgroupchat:member:quit", properties);

        AndFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(BaseIQ.class));
        PacketListener listener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                if (packet instanceof BaseIQ) {
                    BaseIQ iq = (BaseIQ) packet;
                    if (iq.getType() == IQ.Type.ERROR) {
                        XMPPError error = iq.getError();
                        if (error != null) {
                            clientCallback.onFailure(error.getMessage());
                        } else {
                            clientCallback.onFailure(ChatApi.ERR_FAILED);
                        }
                    } else if (iq.getType() == IQ.Type.RESULT) {
                        clientCallback.onSuccess(null);
                    }
                }
            }
        };
        iq.setType(IQ.Type.SET);
        iq.setFrom(xmpp.getUser());
        iq.setTo(new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.addPacketListener(listener, filter);

        xmpp.sendPacket(iq);

    }

    public void joinGroup(String groupId, final ChatApi.OperateCallback callback) {
        if (!isAvailable()) {
            callback.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("groupId", groupId);
        properties.put("userId", jid2userid(xmpp.getUser()));
        BaseSetIQ iq = new BaseSetIQ("vtcgroupchat:member:join", properties);

        iq.setType(IQ.Type.SET);
        iq.setFrom(xmpp.getUser());
        iq.setTo(new StringBuilder(groupId).append("@").append(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.sendPacket(iq);
        callback.onSuccess(null);

    }

    /**
     * Answers a join request with a RESULT-type IQ carrying status "approved", the requesting user
     * and the request's timestamp, addressed to the group; success is reported once it is sent.
     */
    public void agreeGroup(String groupId, String userId, long timestamp, final ChatApi.OperateCallback callback) {
        if (!isAvailable()) {
            callback.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }

        Map<String, Object> properties = new HashMap<>();
        properties.put("groupId", groupId);
        properties.put("userId", userId);
        properties.put("status", "approved");
        properties.put("timestamp", String.valueOf(timestamp));
        BaseSetIQ iq = new BaseSetIQ("vtcgroupchat:member:join", properties);

        iq.setType(IQ.Type.RESULT);
        iq.setFrom(xmpp.getUser());
        iq.setTo(new StringBuilder(groupId).append("@").append(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        Logging.d(TAG, iq.toXML());
        xmpp.sendPacket(iq);
        callback.onSuccess(null);
    }

    /**
     * Same as agreeGroup except that the status is "rejected".
     */
    public void rejectGroup(String groupId, String userId, long timestamp, final ChatApi.OperateCallback callback) {
        if (!isAvailable()) {
            callback.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }

        Map<String, Object> properties = new HashMap<>();
        properties.put("groupId", groupId);
        properties.put("userId", userId);
        properties.put("status", "rejected");
        properties.put("timestamp", String.valueOf(timestamp));
        BaseSetIQ iq = new BaseSetIQ("vtcgroupchat:member:join", properties);

        iq.setType(IQ.Type.RESULT);
        iq.setFrom(xmpp.getUser());
        iq.setTo(new StringBuilder(groupId).append("@").append(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.sendPacket(iq);
        callback.onSuccess(null);
    }

    /**
     * Sends a single SET IQ that lists every request map to the roster component. The reply filter
     * accepts any IQ type with the same packet ID. noticeFilter handles incoming requests and
     * answers of this kind.
     */
    public void addFirend(List<Map<String, Object>> arrays, ChatApi.OperateCallback clientCallback) {
        if (!isAvailable()) {
            clientCallback.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }

        final ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider("query", "vtcroster:add", AddFirendIQProvider.getInstance());

        BaseArraySetIQ iq = new BaseArraySetIQ("vtcroster:add", arrays);

        iq.setType(IQ.Type.SET);
        iq.setFrom(xmpp.getUser());
        iq.setTo(new StringBuilder(ROSTER_DOMAIN).append(".").append(xmppDomain).toString());
        Logging.d(TAG, iq.toXML() + "");
        AndFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(IQ.class));
        PacketListener listener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                Logging.d(TAG, "in:" + packet.toXML());
                if (packet instanceof IQ) {
                    IQ iq = (IQ) packet;
                    if (iq.getType() == IQ.Type.ERROR) {
                        XMPPError error = iq.getError();
                        if (error != null) {
                            clientCallback.onFailure(error.getMessage());
                        } else {
                            clientCallback.onFailure(ChatApi.ERR_FAILED);
                        }
                    } else if (iq.getType() == IQ.Type.RESULT) {
                        clientCallback.onSuccess(null);
                    }
                }
            }
        };
        xmpp.addPacketListener(listener, filter);
        xmpp.sendPacket(iq);

    }

    /**
     * Answers an incoming friend request with a RESULT-type IQ built from the caller's properties;
     * any reply with the same packet ID is reported to the callback.
     */
    public void agreeAddFirend(Map<String, Object> properties, final ChatApi.OperateCallback clientCallback) {
        if (!isAvailable()) {
            clientCallback.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }

        ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider("query", "vtcroster:add", AddFirendIQProvider.getInstance());

        BaseSetIQ addfirendIq = new BaseSetIQ("vtcroster:add", properties);
        addfirendIq.setType(IQ.Type.RESULT);
        addfirendIq.setFrom(xmpp.getUser());
        addfirendIq.setTo(new StringBuilder(ROSTER_DOMAIN).append(".").append(xmppDomain).toString());
        AndFilter filter = new AndFilter(new PacketIDFilter(addfirendIq.getPacketID()), new PacketTypeFilter(IQ.class));
        PacketListener listener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                Logging.d(TAG, "in:" + packet.toXML());
                if (packet instanceof IQ) {
                    IQ iq = (IQ) packet;
                    if (iq.getType() == IQ.Type.ERROR) {
                        XMPPError error = iq.getError();
                        if (error != null) {
                            clientCallback.onFailure(error.getMessage());
                        } else {
                            clientCallback.onFailure(ChatApi.ERR_FAILED);
                        }
                    } else if (iq.getType() == IQ.Type.RESULT) {
                        clientCallback.onSuccess(null);
                    }
                }
            }
        };
        xmpp.addPacketListener(listener, filter);

        xmpp.sendPacket(addfirendIq);
    }

    /**
     * Lists the groups of api.userId. An error whose text contains "No group found" is reported as
     * success with an empty list, and a missing myGroupSwitch defaults to "0". Otherwise each
     * parsed group becomes a ChatGroup.
     */
    public void searchGroup(final ChatApi.OperateCallback cb) {
        if (!isAvailable()) {
            cb.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }
        String userId = api.userId;
        if (userId == null) {
            cb.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("userId", userId);

        final SearchGroupIQProvider provider = SearchGroupIQProvider.getInstance();
        BaseSetIQ iq = new BaseSetIQ("vtcgroupchat:group:search", properties);

        AndFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(BaseIQ.class));
        PacketListener listener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                if (packet instanceof BaseIQ) {
                    BaseIQ iq = (BaseIQ) packet;
                    if (iq.getType() == IQ.Type.ERROR) {
                        IQErrorParser errorParser = new IQErrorParser().getVtcIQErrorParser(iq);
                        Logging.d(TAG, "searchGroup:" + errorParser.text);
                        if (errorParser.text.contains("No group found")) {
                            cb.onSuccess(new ArrayList<ChatGroup>());
                        } else {
                            cb.onFailure(errorParser.text);
                        }
                    } else if (iq.getType() == IQ.Type.RESULT) {
                        List<SearchGroupIQProvider.Group> groups = provider.getGroups((BaseIQ) packet);
                        Logging.d(TAG, "searchGroup:" + ((BaseIQ) packet).toXML());
                        List<ChatGroup> chatGrpIds = new ArrayList<>();
                        for (SearchGroupIQProvider.Group group : groups) {
                            chatGrpIds.add(new ChatGroup(group.getGroupId(),
                                    group.getGroupName(),
                                    group.getGroupType(),
                                    group.getGroupMaxNumber(),
                                    group.getGroupCurNumber(),
                                    group.getGroupIntro(),
                                    group.getGroupOwner(),
                                    group.getGroupAvatar(),
                                    group.getCallerAdminFlag(),
                                    group.getMyGroupNick(),
                                    group.getMyGroupSwitch() != null ? group.getMyGroupSwitch() : "0"));
                        }
                        cb.onSuccess(chatGrpIds);
                    }
                }
            }
        };
        iq.setType(IQ.Type.SET);
        iq.setFrom(xmpp.getUser());
        iq.setTo(new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.addPacketListener(listener, filter);
        // A connection that has dropped is reconnected without logging in again before sending; if
        // that connect throws, the exception is only printed and the callback is not called.
        if (!xmpp.isConnected()) {
            try {
                xmpp.connect();
                xmpp.sendPacket(iq);
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        } else {
            xmpp.sendPacket(iq);
        }

    }

    /**
     * Accepts either a group ID or a group JID and reduces it to the bare ID. Every error reply
     * becomes ERR_FAILED, and on success each member is copied into a ChatGroupMember.
     */
    public void searchGroupMembers(String groupChatId, final ChatApi.OperateCallback cb) {
        if (!isAvailable()) {
            cb.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }
        String groupId = jid2userid(groupChatId);
        Map<String, Object> properties = new HashMap<>();

        properties.put("groupId", groupId);
        final SearchGroupMemberIQProvider searchGroupMemberIQProvider = SearchGroupMemberIQProvider.getInstance();
        ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider("query", "vtcgroupchat:member:search", searchGroupMemberIQProvider);
        BaseSetIQ iq = new BaseSetIQ("vtcgroupchat:member:search", properties);

        AndFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(BaseIQ.class));
        PacketListener listener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                if (packet instanceof BaseIQ) {
                    BaseIQ iq = (BaseIQ) packet;
                    if (iq.getType() == IQ.Type.ERROR) {
                        cb.onFailure(ChatApi.ERR_FAILED);
                    } else if (iq.getType() == IQ.Type.RESULT) {
                        List<SearchGroupMemberIQProvider.GroupMember> groups = searchGroupMemberIQProvider.getGroupMember((BaseIQ) packet);
                        Logging.d(TAG, "total members:" + groups.size());
                        List<ChatGroupMember> chatGrpIds = new ArrayList<>();
                        for (SearchGroupMemberIQProvider.GroupMember group : groups) {
                            Logging.d(TAG, "member:" + group.getUserId() + "," + group.getUserRole());
                            ChatGroupMember member = new ChatGroupMember();
                            member.setGroupId(group.getGroupId());
                            member.setMemberId(group.getUserId());
                            member.setRole(group.getUserRole());
                            member.setDate(group.getCreatedTime());
                            member.setNickInGroup(group.getNickInGroup());
                            chatGrpIds.add(member);
                        }
                        cb.onSuccess(chatGrpIds);
                    }
                }
            }
        };
        iq.setType(IQ.Type.SET);

        iq.setFrom(xmpp.getUser());
        iq.setTo(new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.addPacketListener(listener, filter);
        xmpp.sendPacket(iq);
        Logging.d(TAG, iq.toXML());

    }

    /**
     * Builds one map per invited user holding groupId, userId and inviterId (momoId), and sends
     * them together in one "vtcgroupchat:member:invite" SET IQ to the group component.
     */
    public void inviteGroupMembers(String groupId, List<String> userIds, String host, String port, final String momoId, final ChatApi.OperateCallback cb) {
        if (!isAvailable()) {
            cb.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }

        ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider("query", "vtcgroupchat:member:invite", InviteGroupMemberIQProvider.getInstance());

        List<Map<String, Object>> arrays = new ArrayList<>();
        for (String member : userIds) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("groupId", groupId);
            properties.put("userId", member);
            properties.put("inviterId", momoId);
            arrays.add(properties);
        }
        BaseArraySetIQ iq = new BaseArraySetIQ("vtcgroupchat:member:invite", arrays);
        AndFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(BaseIQ.class));
        PacketListener listener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                if (packet instanceof BaseIQ) {
                    Logging.d(TAG, "inviteGroupMembers:" + packet.toXML());
                    BaseIQ iq = (BaseIQ) packet;
                    Logging.d(TAG, "response:" + iq.toXML());
                    if (iq.getType() == IQ.Type.ERROR) {
                        XMPPError error = iq.getError();
                        if (error != null) {
                            cb.onFailure(error.getMessage());
                        } else {
                            cb.onFailure(ChatApi.ERR_FAILED);
                        }
                    } else if (iq.getType() == IQ.Type.RESULT) {
                        cb.onSuccess(null);
                    }
                }
            }
        };
        iq.setType(IQ.Type.SET);
        iq.setFrom(xmpp.getUser());
        iq.setTo(new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.addPacketListener(listener, filter);
        xmpp.sendPacket(iq);
        Logging.d(TAG, "request:" + iq.toXML());
    }


    /**
     * Adds users in one "vtcgroupchat:member:batchadd" IQ. Each map gets groupRole "0", and
     * joinFlag and inviterId are added only when command and momoId are non-null.
     */
    public void createGroupMembers(String groupId, List<String> userIds, final ChatApi.OperateCallback cb, String command, String momoId) {
        if (!isAvailable()) {
            cb.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }

        ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider("query", "vtcgroupchat:member:batchadd", CreateGroupMembersIQProvider.getInstance());
        List<Map<String, Object>> arrays = new ArrayList<>();

        for (String member : userIds) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("groupId", groupId);
            properties.put("userId", member);
            properties.put("groupRole", "0");
            if (command != null) {
                properties.put("joinFlag", command);
            }

            if (momoId != null) {
                properties.put("inviterId", momoId);
            }
            arrays.add(properties);
        }

        BaseArraySetIQ iq = new BaseArraySetIQ("vtcgroupchat:member:batchadd", arrays);

        AndFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(BaseIQ.class));
        PacketListener listener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {

                if (packet instanceof BaseIQ) {

                    Logging.d(TAG, "createGroupMembers:" + packet.toXML());
                    BaseIQ iq = (BaseIQ) packet;
                    Logging.d(TAG, "response:" + iq.toXML());
                    if (iq.getType() == IQ.Type.ERROR) {
                        XMPPError error = iq.getError();
                        if (error != null) {
                            cb.onFailure(error.getMessage());
                        } else {
                            cb.onFailure(ChatApi.ERR_FAILED);
                        }
                    } else if (iq.getType() == IQ.Type.RESULT) {
                        cb.onSuccess(null);
                    }
                }
            }
        };
        iq.setType(IQ.Type.SET);
        iq.setFrom(xmpp.getUser());
        iq.setTo(new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.addPacketListener(listener, filter);
        xmpp.sendPacket(iq);
        Logging.d(TAG, "request:" + iq.toXML());
    }

    /**
     * Removes one member through a "vtcgroupchat:member:delete" SET IQ; the callback reports the
     * same way as the other group operations.
     */
    public void deleteGroupMember(String groupId, String userId, final ChatApi.OperateCallback cb) {
        if (!isAvailable()) {
            cb.onFailure(ChatApi.ERR_DISCONNECTED);
            return;
        }
        DelGroupMemberIQProvider delGroupMemberIQProvider = DelGroupMemberIQProvider.getInstance();
        ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider("query", "vtcgroupchat:member:delete", delGroupMemberIQProvider);
        Map<String, Object> properties = new HashMap<>();
        properties.put("groupId", groupId);
        properties.put("userId", userId);

        BaseSetIQ iq = new BaseSetIQ("vtcgroupchat:member:delete", properties);

        AndFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(BaseIQ.class));
        PacketListener listener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                if (packet instanceof BaseIQ) {
                    BaseIQ iq = (BaseIQ) packet;
                    if (iq.getType() == IQ.Type.ERROR) {
                        XMPPError error = iq.getError();
                        if (error != null) {
                            cb.onFailure(error.getMessage());
                        } else {
                            cb.onFailure(ChatApi.ERR_FAILED);
                        }
                    } else if (iq.getType() == IQ.Type.RESULT) {
                        cb.onSuccess(null);
                    }
                }
            }
        };
        iq.setType(IQ.Type.SET);

        iq.setFrom(xmpp.getUser());
        iq.setTo(new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.addPacketListener(listener, filter);
        xmpp.sendPacket(iq);

    }

    /**
     * Sends the invite as a chat message with the vtc_notice, group, groupName and optional nick
     * properties that filterNotice on the receiving side turns into a JOIN_GROUP_INVITE. It
     * returns false when offline, and true once the message is sent.
     */
    public boolean invite(String groupId, String to, String body, String groupName, String customNickName) {
        if (!isAvailable()) {
            return false;
        }

        Message msg = new Message(getJid(to), Message.Type.chat);
        msg.setBody(body);
        msg.setProperty("vtc_notice", "invite");
        msg.setProperty("group", groupId);
        msg.setProperty("groupName", groupName);
        if (customNickName != null) {
            msg.setProperty("nick", customNickName);
        }
        msg.setFrom(xmpp.getUser());

        xmpp.sendPacket(msg);
        Logging.d(TAG, "sent:" + msg.toXML());
        return true;
    }

    /**
     * Appends the server domain unconditionally, unlike makeJID, so to must be a bare ID: "bob"
     * becomes "bob@" plus xmppDomain.
     */
    public String getJid(String to) {
        return new StringBuilder(to).append("@").append(xmppDomain).toString();
    }

    /**
     * Returns the roster entry's raw name, which getFriendNick and getFriendsFromRoster parse as
     * JSON. It returns "" with no connection or no entry, and a bare ID is completed with the
     * server domain first.
     */
    public String getNickName(String jid) {
        String nick = "";
        if (!jid.contains("@")) {
            jid = new StringBuilder(jid).append("@").append(xmppDomain).toString();
        }
        XMPPConnection connection = this.xmpp;
        if (connection != null) {
            Roster roster = connection.getRoster();
            if (roster != null) {
                RosterEntry entry = roster.getEntry(jid);
                if (entry != null) {
                    nick = entry.getName();
                }
            }
        }
        return nick;
    }

    /**
     * connectAndLogin sends this after login; it needs a non-null connection.
     */
    public void presenceRoster() {
        Presence presence = new Presence(Presence.Type.available);
        presence.setTo(new StringBuilder(ROSTER_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.sendPacket(presence);

    }

    public void presenceGroup() {

        Presence presence = new Presence(Presence.Type.available);
        presence.setTo(new StringBuilder(GROUPCHAT_DOMAIN).append(".").append(xmppDomain).toString());
        xmpp.sendPacket(presence);
    }

    /**
     * Returns null instead of throwing when the key is missing or its value cannot be read as a
     * string.
     */
    String jsonGet(JSONObject obj, String key) {
        try {
            return obj.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }
}
