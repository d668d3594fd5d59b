/*
 * Wraps the chat-list DAO and makes sure a set of fixed service sessions exists. The constructor
 * runs initDefaultChats, which inserts a placeholder row for each of six fixed user ids whose
 * session key is not found. That check repeats each time a new instance is made, for example after
 * clearInstance. The other members pass straight to the DAO, except getChatMarkRead, which moves a
 * stale status-0 row to status 2 before returning it.
 */
package com.elnovia.ticket.chat;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.db.im.IMChatList;
import com.elnovia.ticket.db.im.dao.IMChatListDao;

import java.util.List;

public class ChatListManager {
	private static ChatListManager instance;
	/**
	 * The DAO is built from the application context during field initialization, before the
	 * constructor runs initDefaultChats.
	 */
	private IMChatListDao chatDao = new IMChatListDao(
			QBaoApplication.getInstance());

	public static ChatListManager getInstance() {
		if (instance == null) {
			instance = new ChatListManager();
		}
		return instance;
	}

	private ChatListManager() {
		initDefaultChats();
	}

	/**
	 * The six blocks differ only in user id and message type. Each placeholder has an empty body,
	 * status 1, channel 0 and the current time as its date. Session keys come from
	 * buildKeyWithUserId, so they depend on who is logged in at that moment; for example, "00005"
	 * with user id "42" gives "0000542".
	 */
	private void initDefaultChats() {
		// Existence is checked per key, so an existing row is never overwritten, while a
		// placeholder removed through deleteChat comes back the next time an instance is created.
		if (findChatBySessionId(ImUtils
				.buildKeyWithUserId("00005")) == null) {
			IMChatList serviceChat = new IMChatList();
			serviceChat.setMsgContentType(0);
			serviceChat.setMsgDate(System.currentTimeMillis());
			serviceChat.setMsgType(7);
			serviceChat.setMsgBody("");
			serviceChat.setMsgStatus(1);
			serviceChat.setMsgChannel(0);
			serviceChat.setSessionId(ImUtils
					.buildKeyWithUserId("00005"));
			serviceChat.setUserId("00005");
			addChat(serviceChat);
		}

		if (findChatBySessionId(ImUtils
				.buildKeyWithUserId("00006")) == null) {
			IMChatList serviceChat = new IMChatList();
			serviceChat.setMsgContentType(0);
			serviceChat.setMsgDate(System.currentTimeMillis());
			serviceChat.setMsgType(8);
			serviceChat.setMsgBody("");
			serviceChat.setMsgStatus(1);
			serviceChat.setMsgChannel(0);
			serviceChat.setSessionId(ImUtils
					.buildKeyWithUserId("00006"));
			serviceChat.setUserId("00006");
			addChat(serviceChat);
		}

		if (findChatBySessionId(ImUtils
				.buildKeyWithUserId("00004")) == null) {
			IMChatList serviceChat = new IMChatList();
			serviceChat.setMsgContentType(0);
			serviceChat.setMsgDate(System.currentTimeMillis());
			serviceChat.setMsgType(4);
			serviceChat.setMsgBody("");
			serviceChat.setMsgStatus(1);
			serviceChat.setMsgChannel(0);
			serviceChat.setSessionId(ImUtils
					.buildKeyWithUserId("00004"));
			serviceChat.setUserId("00004");
			addChat(serviceChat);
		}

		if (findChatBySessionId(ImUtils
				.buildKeyWithUserId("00003")) == null) {
			IMChatList serviceChat = new IMChatList();
			serviceChat.setMsgContentType(0);
			serviceChat.setMsgDate(System.currentTimeMillis());
			serviceChat.setMsgType(6);
			serviceChat.setMsgBody("");
			serviceChat.setMsgStatus(1);
			serviceChat.setMsgChannel(0);
			serviceChat.setSessionId(ImUtils
					.buildKeyWithUserId("00003"));
			serviceChat.setUserId("00003");
			addChat(serviceChat);
		}

		if (findChatBySessionId(ImUtils
				.buildKeyWithUserId("00002")) == null) {
			IMChatList serviceChat = new IMChatList();
			serviceChat.setMsgContentType(0);
			serviceChat.setMsgDate(System.currentTimeMillis());
			serviceChat.setMsgType(3);
			serviceChat.setMsgBody("");
			serviceChat.setMsgStatus(1);
			serviceChat.setMsgChannel(0);
			serviceChat.setSessionId(ImUtils
					.buildKeyWithUserId("00002"));
			serviceChat.setUserId("00002");
			addChat(serviceChat);
		}

		if (findChatBySessionId(ImUtils
				.buildKeyWithUserId("00001")) == null) {
			IMChatList serviceChat = new IMChatList();
			serviceChat.setMsgContentType(0);
			serviceChat.setMsgDate(System.currentTimeMillis());
			serviceChat.setMsgType(5);
			serviceChat.setMsgBody("");
			serviceChat.setMsgStatus(1);
			serviceChat.setMsgChannel(0);
			serviceChat.setSessionId(ImUtils
					.buildKeyWithUserId("00001"));
			serviceChat.setUserId("00001");
			addChat(serviceChat);
		}
	}

	protected IMChatList findChatBySessionId(String id) {
		return chatDao.getSingleChatBySesseionId(id);
	}

	protected void addChat(IMChatList chat) {
		chatDao.add(chat);
	}

	protected List<IMChatList> getAllChats() {
		return chatDao.getAllChatList();
	}

	protected void updateChat(IMChatList chat) {
		chatDao.update(chat);

	}

	protected void deleteChat(String key) {
		chatDao.removeBySessionId(key);
	}

	/**
	 * Status-0 rows more than one minute old, as judged by ImUtils.isTimeout, are set to status 2
	 * and saved. Other statuses, and rows inside the minute, are returned unchanged. Returns null
	 * when no row matches.
	 */
	protected IMChatList getChatMarkRead(String key) {
		IMChatList chat = findChatBySessionId(key);
		if (chat != null) {
			int status = chat.getMsgStatus();
			if (status == 0) {
				if (ImUtils.isTimeout(chat.getMsgDate())) {
					chat.setMsgStatus(2);
					updateChat(chat);
				}
			}
		}
		return chat;
	}

	/**
	 * Only clears the static reference; the next getInstance builds a new manager and reruns
	 * initDefaultChats.
	 */
	public void clearInstance() {
		if (instance != null) {
			instance = null;
		}
	}
}
