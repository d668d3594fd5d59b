/*
 * Wraps one XMPPsession behind a single shared instance. getInstance creates that instance on its
 * first call, and until then the static entry points used by VtcReceiver and XMPPservice return
 * without doing anything. login stores the credentials in public fields and then starts
 * XMPPservice, whose start command calls startXmppLogin to run the session's asynchronous login.
 * Friend, group and message calls forward to the session; only the friend-changing calls check
 * availability first, and they report ERR_DISCONNECTED through the callback. Network changes
 * schedule a heartbeat alarm, and relogin requests stop and restart the service.
 */
package com.gardavik.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardavik.chat.XMPPsession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatApi {
	/**
	 * Created lazily and never reset, so every later getInstance call returns this same object.
	 */
	private static ChatApi instance;
	
	public static boolean LOG = true;
	public static boolean ENABLE_ZLIB = true;
	
	public enum LoginStatus {
		LOGIN_XMPP_OK, /* xmpp登录成功 */
		LOGIN_XMPP_CONFLICT, /* 帐号冲突 */
		LOGIN_XMPP_CLOSED /* 服务器断开 */
	}
	
	public enum FriendNoticeType {
		ADD_FRIEND_REQUEST, /* 请求加为好友 */
		REMOVE_FRIEND_REQUEST, /* 请求删除好友 */
		ADD_FRIEND_REFUSED, /* 拒绝加为好友 */
		ADD_FRIEND_AGREED /* 同意加为好友 */
	}
	
	public enum GroupNoticeType {
		JOIN_GROUP_INVITE, /* 邀请加入群组 */
		GROUP_NOTICE /* 群管理通知 */
	}
	
	/**
	 * Failure texts for OperateCallback.onFailure; within this class only ERR_DISCONNECTED is
	 * passed, by the friend methods when the session is not available.
	 */
	public static String ERR_DISCONNECTED = "未连接服务器";
	public static String ERR_FAILED = "处理失败";
	public static String ERR_NOT_EXIST = "无此好友";
	
	/**
	 * Built in the constructor with a reference back to this object, so the session and this
	 * facade live and die together.
	 */
	private XMPPsession xmpp;
	public String userId;
	public String password;
	public String host;
	public Context app;
	
	/**
	 * Package-private, so code outside the package obtains the object only through getInstance.
	 */
	ChatApi(Context context) {
		app = context;
		xmpp = new XMPPsession(this);
	}
	
	/**
	 * Only the first caller's context is kept: if an Activity calls this first and the application
	 * context is passed later, the Activity context stays in app.
	 */
	public static ChatApi getInstance(Context context) {
		if (instance == null) {
	         instance = new ChatApi(context);
		}
		return instance;
	}
	
	public static String jid2userid(String jid) {
		return XMPPsession.jid2userid(jid);
	}
	
	/**
	 * Each static entry point returns silently while instance is null, so broadcasts or service
	 * starts that arrive before getInstance has run are dropped.
	 */
	public static void startXmppLogin() {
		if (instance == null)
			return;
		
		instance.xmpp.asyncLogin();
	}
	
	public static void xmppKeepAlive() {
		if (instance == null)
			return;
		
		instance.xmpp.asyncHeartbeat();
	}
	
	public static void notifyNetworkChanged() {
		if (instance == null)
			return;
		
		instance.updateNetworkInfo();
	}
	
	public static void restartXmpp() {
		if (instance == null)
			return;
		
		instance.reloginXmpp();
	}
	
	public boolean isXmppAvailable() {
		return xmpp.isAvailable();
	}
	
	/**
	 * Returns true only when a ConnectivityManager exists, it reports an active network, and that
	 * network's type is not -1; having no active network gives a null NetworkInfo and so false.
	 */
	boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() != -1) { /* -1: no network type */
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * When a network is up, arms a one-shot RTC_WAKEUP alarm 2000 ms ahead that broadcasts
	 * XMPP_HB_ACTION to VtcReceiver, which calls xmppKeepAlive and so asyncHeartbeat. The same
	 * request code and intent give the same PendingIntent each time, so rapid network changes
	 * replace the pending alarm rather than stacking several.
	 */
	void updateNetworkInfo() {
		if (!isNetworkAvailable(app))
			return;
		
		Intent intent = new Intent(app, VtcReceiver.class);
        intent.setAction(VtcReceiver.XMPP_HB_ACTION);
        PendingIntent sender = PendingIntent.getBroadcast(app,
        		0, intent, 0);
        AlarmManager am = 
          (AlarmManager)(app.getSystemService(Context.ALARM_SERVICE));
        am.set(AlarmManager.RTC_WAKEUP,
        		System.currentTimeMillis() + 2 * 1000, sender); /* 2s */
	}
	
	/**
	 * Stops the service and logs the session out before restarting, so the next onStartCommand
	 * starts a fresh login; with no network the service is left stopped.
	 */
	void reloginXmpp() {
		Intent intent = new Intent(app, XMPPservice.class);
		app.stopService(intent);
		xmpp.logout();
		if (isNetworkAvailable(app)) {
			intent = new Intent(app, XMPPservice.class);
			app.startService(intent);
		}
	}
	
	/**
	 * The fields are set before startService, so they are in place when the service's start
	 * command triggers the login. Calling this while the service runs delivers another start
	 * command and so another login attempt.
	 */
	public void login(String userId, String password, String host) {
		this.host = host;
		this.userId = userId;
		this.password = password;
		
		Intent intent = new Intent(app, XMPPservice.class);
		app.startService(intent);
	}
	
	/**
	 * Clears userId and password but keeps host; any later call that uses userId, such as
	 * joinGroup, then passes null.
	 */
	public void logout() {
		Intent intent = new Intent(app, XMPPservice.class);
		app.stopService(intent);
		
		xmpp.logout();
		this.userId = null;
		this.password = null;
	}
	
	/**
	 * Returns the session's result string unchanged. The three send methods differ only in the
	 * ChatMessage type code (0, 1 or 2), and none of them checks availability here.
	 */
	public String sendMessage(String toId,
			String body, Map<String, String> properties) {
		return xmpp.sendMessage(toId, body, ChatMessage.TYPE_CHAT, properties);
	}
	
	public String sendGroupMessage(String toId,
			String body, Map<String, String> properties) {
		return xmpp.sendMessage(toId,
				body, ChatMessage.TYPE_GROUPCHAT, properties);
	}
	
	public String sendPubMessage(String toId,
			String body, Map<String, String> properties) {
		return xmpp.sendMessage(toId,
				body, ChatMessage.TYPE_PUB, properties);
	}
	
	public String getJid(String id) {
		return xmpp.getJid(id);
	}
	
	/**
	 * callback must be non-null, because the disconnected path calls it directly. The request is a
	 * one-element list of a map whose jid is the target, whose from is this user (both converted
	 * by getJid), and which carries the comment.
	 */
	public void addFriend(String jid, String comment, OperateCallback callback) {
		if (!xmpp.isAvailable()) {
			callback.onFailure(ERR_DISCONNECTED);
			return;
		}
		List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jid", getJid(jid));
		map.put("from", getJid(userId));
		map.put("comment", comment);
		friends.add(map);
		xmpp.addFirend(friends, callback);
	}
	
	/**
	 * Builds one map per id, each with the same from and comment; an empty list still reaches the
	 * session as an empty request list.
	 */
	public void addFriend(List<String> jids, String comment,
			OperateCallback callback) {
		if (!xmpp.isAvailable()) {
			callback.onFailure(ERR_DISCONNECTED);
			return;
		}
		List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
		for (String jid : jids) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("jid", getJid(jid));
			map.put("from", getJid(userId));
			map.put("comment", comment);
			friends.add(map);
		}
		xmpp.addFirend(friends, callback);
	}

	public List<ChatFriend> getFriendsFromRoster() {
		return xmpp.getFriendsFromRoster(true);
	}
	
	public void removeFriend(String jid, OperateCallback callback) {
		if (!xmpp.isAvailable()) {
			callback.onFailure(ERR_DISCONNECTED);
			return;
		}
		xmpp.removeFriend(jid, callback);
	}
	
	/**
	 * Compared with addFriend, from and jid are swapped: from is the requester and jid is this
	 * user. The only difference from agreeAddFriend is the status value, "rejected" here, and both
	 * go through the same session call.
	 */
	public void refuseAddFriend(String jid, String comment, OperateCallback callback) {
		if (!xmpp.isAvailable()) {
			callback.onFailure(ERR_DISCONNECTED);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", "rejected");
		map.put("from", getJid(jid));
		map.put("jid", getJid(userId));
		map.put("comment", comment);
		xmpp.agreeAddFirend(map, callback);
	}
	
	public void agreeAddFriend(String jid, String comment, OperateCallback callback) {
		if (!xmpp.isAvailable()) {
			callback.onFailure(ERR_DISCONNECTED);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", "approved");
		map.put("from", getJid(jid));
		map.put("jid", getJid(userId));
		map.put("comment", comment);
		xmpp.agreeAddFirend(map, callback);
	}
	
	public String getStatusFromRoster(String jid) {
		return xmpp.getStatus(jid);
	}
	
	public String getFriendNickName(String jid) {
		return xmpp.getNickName(jid);
	}
	
	public void refreshFriends() {
		xmpp.refreshFriends();
	}
	
	/**
	 * The group methods forward straight to the session with no availability check, so any
	 * disconnected failure has to come from the session through the callback.
	 */
	public void createGroup(String type,
			String number, String intro, String name, OperateCallback callback) {
		xmpp.createGroup(type, number, intro, name, callback);
	}
	
	public void updateGroupType(String jid,
			String type, OperateCallback callback) {
		xmpp.updateGroupType(jid, type, callback);
	}
	
	public void updateGroupIntro(String jid,
			String intro, OperateCallback callback) {
		xmpp.updateGroupIntro(jid, intro, callback);
	}
	
	public void updateGroupName(String jid,
			String name, OperateCallback callback) {
		xmpp.updateGroupName(jid, name, callback);
	}
	
	public void updateGroupHeadIcon(String jid,
			String iconUrl, OperateCallback callback) {
		xmpp.updateGroupHeadIcon(jid, iconUrl, callback);
	}
	
	public void updateMyGroupNick(String jid,
			String nick, OperateCallback callback) {
		xmpp.updateMyGroupNick(jid, nick, callback);
	}
	
	public void updateMyGroupSwitch(String jid,
			String myGroupSwitch, OperateCallback callback) {
		xmpp.updateMyGroupSwitch(jid, myGroupSwitch, callback);
	}
	
	public void updateMyGroupNickAndSwitch(String jid,
			String nick, String myGroupSwitch, OperateCallback callback) {
		xmpp.updateMyGroupNickAndSwitch(jid, nick, myGroupSwitch, callback);
	}
	
	public void refreshGroups(OperateCallback callback) {
		xmpp.searchGroup(callback);
	}
	
	public void deleteGroup(String jid, OperateCallback callback) {
		xmpp.deleteGroup(jid, callback);
	}
	
	public void deleteGroupMember(String jid,
			String member, OperateCallback callback) {
		xmpp.deleteGroupMember(jid, member, callback);
	}
	
	public void refreshGroupMembers(String jid, OperateCallback callback) {
		xmpp.searchGroupMembers(jid, callback);
	}
	
	public void quitGroup(String jid, OperateCallback callback) {
		xmpp.quitGroup(jid, callback);
	}
	
	public void createGroupMembers(String groupName,
			List<String> members, OperateCallback callback) {
		xmpp.createGroupMembers(groupName, members, callback, null, null);
	}
	
	/**
	 * Sends a list that holds only the current userId; it differs from acceptJoinGroup only in the
	 * literal fourth argument and in passing no nick.
	 */
	public void joinGroup(String groupName,
			OperateCallback callback) {
		List<String> members = new ArrayList<String>();
		members.add(userId);
		xmpp.createGroupMembers(groupName, members, callback, "2", null);
	}
	
	public void acceptJoinGroup(String groupName,
			OperateCallback callback, String nick) {
		List<String> members = new ArrayList<String>();
		members.add(userId);
		xmpp.createGroupMembers(groupName, members, callback, "1", nick);
	}
	
	public void applyJoinGroup(String jid, OperateCallback callback) {
		xmpp.joinGroup(jid, callback);
	}
	
	/**
	 * Always returns true; the real outcome arrives only through the callback. A single receiver
	 * is wrapped in a one-element list for the same session call that the list overload uses.
	 */
	public boolean inviteJoinGroup(String groupId,
			String recv, String subject, String note, OperateCallback callback) {
		List<String> list = new ArrayList<String>();
		list.add(recv);
		xmpp.inviteGroupMembers(groupId, list, "hi", subject, note, callback);
		return true;
	}
	
	public boolean inviteJoinGroup(String groupId,
			List<String> recvs, String subject,
			String note, OperateCallback callback) {
		xmpp.inviteGroupMembers(groupId, recvs, "hi", subject, note, callback);
		return true;
	}
	
	public void refuseJoinGroup(String name,
			String target, long timestamp, OperateCallback callback) {
		xmpp.rejectGroup(name, target, timestamp, callback);
	}
	
	public void agreeJoinGroup(String name,
			String target, long timestamp, OperateCallback callback) {
		xmpp.agreeGroup(name, target, timestamp, callback);
	}

	public void setReceiptTimeout(long timeout) {
		if (xmpp != null)
			xmpp.setReceiptTimeout(timeout);
	}
	
	public void setMessageCallback(MessageCallback messageCallback) {
		xmpp.setMessageCallback(messageCallback);
	}
	
	public void setRosterCallback(RosterCallback rosterCallback) {
		xmpp.setRosterCallback(rosterCallback);
	}
	
	public void setLoginCallback(LoginCallback loginCallback) {
		xmpp.setLoginCallback(loginCallback);
	}
	
	public void setNoticeCallback(NoticeCallback noticeCallback) {
		xmpp.setNoticeCallback(noticeCallback);
	}
	
	
	
	public interface LoginCallback {
		void onStatus(LoginStatus status);
	}
	
	public interface RosterCallback {
		void onRosterChanged();
		void onRosterEntryDeleted(String jid);
	}
	
	public interface MessageCallback {
		void onMessageFailed(String id);
		void onMessage(ChatMessage message);
		void onMessageAck(String xmppId, String serverId, String type, String from);
	}
	
	public interface NoticeCallback {
		void onFriendRequest(String from, FriendNoticeType type,
				String comment, long timestamp);
		void onGroupRequest(GroupNoticeType type, String groupId);
	}
	
	/**
	 * For the friend methods, onFailure receives ERR_DISCONNECTED when the session is unavailable;
	 * the result type passed to onSuccess is set by the session.
	 */
	public interface OperateCallback {
		void onFailure(String message);
		void onSuccess(Object result);
	}
}
