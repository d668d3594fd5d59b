/*
 * Keeps the local message store, the chat list and the chat service in step for single chats. An
 * outgoing message goes through send, which stores it and then either sends it as text at once or
 * uploads its file first; the upload handler then updates the stored message and sends it. Sent
 * messages wait in pendingMessages until onMessageAck or onMessageFailed matches their packet id
 * and sets the final status. Incoming messages arrive through onMessage, are stored, update the
 * chat list and may start a download. Each store write posts change events through
 * ChatEventPoster.
 */
package com.elnovia.ticket.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.db.im.IMChatList;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.im.IMDownloadFileObject;
import com.elnovia.ticket.model.im.IMMessageBody;
import com.elnovia.ticket.model.im.IMUploadFileObject;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.gardavik.api.ChatApi;
import com.gardavik.api.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatMessageManager implements ChatApi.MessageCallback {

	/**
	 * Created on the first getInstance call and cleared by reset. The constructor registers the
	 * new object as the chat API's message callback.
	 */
	private static ChatMessageManager instance;
	private ChatApi chatApi;

	/**
	 * Messages that were sent and got a packet id and now await an ack or failure callback. They
	 * are matched by packet id and removed once either callback arrives.
	 */
	private List<IMMessage> pendingMessages = new ArrayList<IMMessage>();

	private ChatMessageManager() {
		chatApi = ChatApi.getInstance(QBaoApplication.getInstance());
		chatApi.setMessageCallback(this);
	}

	public static ChatMessageManager getInstance() {

		if (instance == null) {
			instance = new ChatMessageManager();
		}
		return instance;
	}

	/**
	 * Only incoming messages add to the count, so a message the user sends leaves the chat's
	 * unread count unchanged.
	 */
	private void updateUnread(IMChatList chat, IMMessage message) {

		if (ImUtils.isIncomingMessage(message)) {
			int unread = chat.getUnreadCount();
			chat.setUnreadCount(unread + 1);
		}

	}

	/**
	 * Copies the status and local path from the download object onto the message, then saves it
	 * and posts a change event.
	 */
	private void applyDownloadResult(IMDownloadFileObject fileObject,
			IMMessage message) {
		message.setAttachmentStatus(fileObject.getFileStatus());
		message.setLocalUrl(fileObject.getFileLocalUrl());
		saveAndNotify(message);
	}

	/**
	 * Receives download results, with the result code in what and the file object in obj. Codes 1
	 * and 2 both look up the message by packet id and apply the object's status and path. Other
	 * codes, and a null object, are ignored.
	 */
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = msg.what;
			IMDownloadFileObject fileObject = (IMDownloadFileObject) msg.obj;
			if (fileObject != null) {
				switch (result) {
				case 1: {
					IMMessage message = IMMessageStore.getInstance()
							.findByMsgId(fileObject.getMsgId());
					applyDownloadResult(fileObject, message);
					break;
				}
				case 2: {
					IMMessage message = IMMessageStore.getInstance()
							.findByMsgId(fileObject.getMsgId());
					applyDownloadResult(fileObject, message);
					break;
				}
				default:
					break;
				}
			}
		};
	};

	/**
	 * Each call stores the message. When the upload produced a network URL, that URL becomes the
	 * message body, and content type 1 also gets a thumbnail URL built from it.
	 */
	private void applyUploadResult(IMUploadFileObject fileObject,
			IMMessage message) {
		message.setAttachmentStatus(fileObject.getFileStatus());

		if (!TextUtils.isEmpty(fileObject.getFileNetUrl())) {
			message.setMsgBody(fileObject.getFileNetUrl());

			if (message.getMsgContentType() == 1) {
				message.setThumbnail(ImUtils.appendThumbnailParams(fileObject
						.getFileNetUrl()));
			}
		}

		saveAndNotify(message);

	}

	/**
	 * Upload objects carry the message date rather than a packet id, so results are matched by
	 * date. For code 2 the message is updated, then reloaded from the store and sent, so the send
	 * uses the stored copy whose body is the network URL.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = msg.what;
			IMUploadFileObject fileObject = (IMUploadFileObject) msg.obj;
			if (fileObject != null) {
				switch (result) {
				case 1: {
					IMMessage message = IMMessageStore.getInstance()
							.findByMsgDate(fileObject.getMsgDate());
					applyUploadResult(fileObject, message);
					break;
				}
				case 2: {

					IMMessage message = IMMessageStore.getInstance()
							.findByMsgDate(fileObject.getMsgDate());
					applyUploadResult(fileObject, message);
					sendPlain(IMMessageStore.getInstance().findByMsgDate(
							fileObject.getMsgDate()));
					break;
				}
				default:
					break;
				}
			}
		};
	};

	/**
	 * True when the session holds a message dated after the given one. deleteMessage uses it to
	 * skip chat-list work unless the deleted message was the latest.
	 */
	private boolean hasNextMessage(long date, String sessionId) {
		return IMMessageStore.getInstance().findNextOfTarget(date, sessionId) != null;
	}

	/**
	 * Builds a new chat-list row from the message for a session that has none yet.
	 */
	private void saveChatList(IMMessage message, boolean needsNotifyChange) {
		IMChatList chat = new IMChatList();
		chat.copyFromIMMessageToIMChatList(message);
		updateUnread(chat, message);

		ChatListManager.getInstance().addChat(chat);

		if (needsNotifyChange) {
			ChatEventPoster.postChatListChange(chat);
		}
	}

	/**
	 * Sending needs both the chat connection and a network to be available.
	 */
	private boolean canSend() {
		return (ImConnectionHandler.getInstance().isXmppAvailable() && CommonUtils
				.isNetworkAvailable());
	}

	private void startDownload(IMMessage message) {
		downloadMessage(message);
	}

	private void saveAndNotify(IMMessage message) {
		saveOrUpdate(message, true);
	}

	/**
	 * Sends the message body as JSON to the user. A non-empty packet id sets status 1 and adds the
	 * message to pendingMessages. No id, whether because sending is unavailable or because none
	 * came back, sets status 2. Either way the message is saved again unless its content type is
	 * 7; for example, a text message sent offline is stored with status 2.
	 */
	private String sendPlain(IMMessage message) {

		String packetId = null;

		Logger.getInstance().log("VTC_SEND", message.toString());

		IMMessageBody body = IMMessageBody
				.createIMMessageBodyFromIMMessage(message);

		if (canSend()) {
			packetId = chatApi.sendMessage(message.getUserId(), body.toJson(),
					null);
		}

		if (!TextUtils.isEmpty(packetId)) {
			message.setMsgPacketId(packetId);
			message.setMsgStatus(1);
			pendingMessages.add(message);

		} else {
			message.setMsgStatus(2);
			Logger.getInstance().log("VTC_SEND",
					"send fail----" + message.toString());
		}

		if (message.getMsgContentType() != 7) {
			storeAndRefreshChat(message);
		}

		return packetId;
	}

	/**
	 * A message whose body is already filled goes straight to sendPlain. Otherwise an upload
	 * starts and null is returned, because the packet id comes only when uploadHandler later sends
	 * the message.
	 */
	private String sendFile(IMMessage message) {
		String packetId = null;
		if (TextUtils.isEmpty(message.getLocalUrl())) { // no local file
			return packetId;
		}

		if (!TextUtils.isEmpty(message.getMsgBody())) { // already uploaded
			packetId = sendPlain(message);

		} else {
			if (canSend()) {

				IMUploadFileObject fileObject = new IMUploadFileObject();

				fileObject.setFileStatus(0); // indicate upload start
				// Each applyUploadResult call saves the message, so status 0 and then status 1 are
				// both stored and posted.
				applyUploadResult(fileObject, message);

				fileObject.setFileLocalUrl(message.getLocalUrl());
				fileObject.setFileType(message.getMsgContentType());
				fileObject.setMsgDate(message.getMsgDate());
				fileObject.setUserId(message.getUserId());
				fileObject.setHandler(uploadHandler);

				fileObject.setFileStatus(1); // indicate uploading
				applyUploadResult(fileObject, message);

				UploadManager.getInstance().upload(fileObject);

			} else {
				// These statuses are set on the object only. Nothing is written to the store in
				// this branch.
				message.setMsgStatus(2);
				message.setAttachmentStatus(2);
				Logger.getInstance().log("VTC_SEND",
						"send fail----" + message.toString());
			}
		}
		return packetId;

	}


	/**
	 * Fills in the message, stores it (except content type 7), then dispatches by content type.
	 * Types 0, 3 and 7 are sent as plain messages and types 1 and 2 as files. Any other type is
	 * stored but not sent and returns null.
	 */
	public String send(IMMessage message) {
		String packetId = null;

		if (message == null) {
			return packetId;
		}

		message.buildSingleSendIMMessage();
		if(message.getMsgContentType() != 7){
			storeAndRefreshChat(message);
		}

		switch (message.getMsgContentType()) {
		case 7: {
			packetId = sendPlain(message);
			break;
		}
		case 0: {
			packetId = sendPlain(message);
			break;
		}
		case 1: {
			packetId = sendFile(message);
			break;
		}
		case 2: {
			packetId = sendFile(message);
			break;
		}
		case 3: {
			packetId = sendPlain(message);
			break;
		}
		default:
			break;
		}

		return packetId;
	}

	/**
	 * This method and storeAndRefreshChat run the same two steps: save or update the message, then
	 * create or update its session's chat-list row, each step posting an event.
	 */
	public void storeAndRefresh(IMMessage message) {
		saveOrUpdate(message, true);
		refreshChatList(message, true);
	}

	public void storeAndRefreshChat(IMMessage message) {
		saveOrUpdate(message, true);
		refreshChatList(message, true);
	}

	/**
	 * Inserts a new chat-list row or updates the existing one, depending on whether the message's
	 * session already has a row.
	 */
	public void refreshChatList(IMMessage message, boolean needsNotifyChange) {
		IMChatList chatList = ChatListManager.getInstance()
				.findChatBySessionId(message.getSessionId());
		if (chatList == null) {
			saveChatList(message, needsNotifyChange);
		} else {
			updateChatList(message, needsNotifyChange);
		}
	}

	/**
	 * The lookup result is used without a null check, so the session must already have a row.
	 * refreshChatList checks this before calling.
	 */
	public void updateChatList(IMMessage message, boolean needsNotifyChange) {

		IMChatList chat = ChatListManager.getInstance().findChatBySessionId(
				message.getSessionId());
		chat.copyFromIMMessageToIMChatList(message);
		updateUnread(chat, message);

		ChatListManager.getInstance().updateChat(chat);

		if (needsNotifyChange) {
			ChatEventPoster.postChatListChange(chat);
		}

	}

	/**
	 * Marks the download as started with status 0 and stores the message. Only content type 2 then
	 * gets a download, keyed by packet id and reporting to downloadHandler. Other types stay at
	 * attachment status 0.
	 */
	public void downloadMessage(IMMessage message) {
		IMDownloadFileObject fileObject = new IMDownloadFileObject();

		fileObject.setFileStatus(0); // indicate download start
		applyDownloadResult(fileObject, message);

		switch (message.getMsgContentType()) {
		case 2: {
			fileObject.setFileNetUrl(message.getMsgBody());
			fileObject.setFileType(message.getMsgContentType());
			fileObject.setMsgId(message.getMsgPacketId());
			fileObject.setUserId(message.getUserId());
			fileObject.setHandler(downloadHandler);

			fileObject.setFileStatus(1); // indicate downloading
			applyDownloadResult(fileObject, message);

			IMFileDownloader.getInstance().download(fileObject);
			break;
		}
		default:
			break;
		}
	}

	public void insertMessage(IMMessage message, boolean needsNotifyChange) {

		Logger.getInstance().log("VTC_DB", message.toString());

		IMMessageStore.getInstance().save(message);

		if (needsNotifyChange) {
			ChatEventPoster.postMessageChange(message);
		}
	}

	/**
	 * Merges newMsg into the stored targetMsg and writes targetMsg back, so the existing stored
	 * row is the one updated.
	 */
	public void replaceMessage(IMMessage targetMsg, IMMessage newMsg,
			boolean needsNotifyChange) {
		targetMsg.copyFromIMMessageToIMMessage(newMsg);

		Logger.getInstance().log("VTC_DB", targetMsg.toString());

		IMMessageStore.getInstance().update(targetMsg);

		if (needsNotifyChange) {
			ChatEventPoster.postMessageChange(targetMsg);
		}
	}

	/**
	 * The message date is the key. A stored message with the same date is replaced, otherwise a
	 * new one is inserted. Two messages with the same millisecond date therefore end up in one
	 * row.
	 */
	public void saveOrUpdate(IMMessage message, boolean needsNotifyChange) {

		IMMessage targetMessage = IMMessageStore.getInstance().findByMsgDate(
				message.getMsgDate());
		if (targetMessage == null) {
			insertMessage(message, needsNotifyChange);
		} else {
			replaceMessage(targetMessage, message, needsNotifyChange);
		}
	}

	/**
	 * After the removal, the chat row is touched only when the deleted message was the session's
	 * latest. If earlier messages remain, the previous one is copied into the row. If none remain,
	 * the row is blanked and dated with the current time.
	 */
	public void deleteMessage(long msgDate, String sessionId) {
		IMMessage message = IMMessageStore.getInstance().findByMsgDate(msgDate);
		if (message != null) {
			IMMessageStore.getInstance().removeByMsgDate(msgDate);
			if (!hasNextMessage(msgDate, sessionId)) {
				IMMessage lastMsg = IMMessageStore.getInstance()
						.findPreviousOfTarget(msgDate, sessionId);
				IMChatList chat = ChatListManager.getInstance()
						.findChatBySessionId(message.getSessionId());
				if (chat != null) {
					if (lastMsg == null) {
						chat.setMsgStatus(1);
						chat.setMsgBody("");
						chat.setMsgType(0);
						chat.setMsgContentType(0);
						chat.setMsgDate(System.currentTimeMillis());
						ChatListManager.getInstance().updateChat(chat);
						ChatEventPoster.postChatListChange(chat);
					} else {
						refreshChatList(lastMsg, true);
					}
				}
			}
		}
	}

	/**
	 * Saves the count without posting an event, unlike clearUnread.
	 */
	public void setUnreadCount(String sessionId, int count) {
		IMChatList chat = ChatListManager.getInstance().findChatBySessionId(
				sessionId);
		if (chat != null) {
			chat.setUnreadCount(count);
			ChatListManager.getInstance().updateChat(chat);
		}
	}

	/**
	 * Writes and posts only when the count is not already zero.
	 */
	public void clearUnread(String sessionId) {
		IMChatList chat = ChatListManager.getInstance().findChatBySessionId(
				sessionId);
		if (chat != null && chat.getUnreadCount() != 0) {
			chat.setUnreadCount(0);
			ChatListManager.getInstance().updateChat(chat);
			ChatEventPoster.postChatListChange(chat);
		}
	}

	public void clearChatList(String sessionId) {
		ChatListManager.getInstance().getChatMarkRead(sessionId);
	}

	public void markFailed(long msgDate) {
		IMMessageStore.getInstance().markFailed(msgDate);
	}

	/**
	 * The stored copy is found by packet id and used without a null check, so the message must
	 * already be in the store.
	 */
	public void markRead(IMMessage message) {
		IMMessage msg = IMMessageStore.getInstance().findByMsgId(
				message.getMsgPacketId());
		msg.setRead(1);
		IMMessageStore.getInstance().update(msg);

		ChatEventPoster.postMessageChange(msg);
	}

	/**
	 * Sums the unread counts of five fixed session ids, and a session with no row adds 0.
	 * getAllUnreadCount sums every row instead.
	 */
	public int getTotalUnreadCount() {
		int totalUnread = 0;

		IMChatList qbao = ChatListManager.getInstance().findChatBySessionId(
				"00002");
		if (qbao != null) {
			totalUnread += qbao.getUnreadCount();
		}

		IMChatList notice = ChatListManager.getInstance().findChatBySessionId(
				"00004");
		if (notice != null) {
			totalUnread += notice.getUnreadCount();

		}

		IMChatList customer = ChatListManager.getInstance()
				.findChatBySessionId("00001");
		if (customer != null) {
			totalUnread += customer.getUnreadCount();

		}

		IMChatList activity = ChatListManager.getInstance()
				.findChatBySessionId("00006");
		if (activity != null) {
			totalUnread += activity.getUnreadCount();

		}

		IMChatList counter = ChatListManager.getInstance()
				.findChatBySessionId("00003");
		if (counter != null) {
			totalUnread += counter.getUnreadCount();

		}

		return totalUnread;
	}

	public int getAllUnreadCount() {

		int totalUnread = 0;

		List<IMChatList> chats = ChatListManager.getInstance().getAllChats();
		for (IMChatList chat : chats) {
			totalUnread += chat.getUnreadCount();
		}

		return totalUnread;
	}

	@Override
	public void onMessage(ChatMessage message) {

		// filter black
		if (!TextUtils.isEmpty(message.getFromId())) {
			if (BlackListManager.getInstance().isBlack(message.getFromId())
					|| new LoginSuccessInfo().getUserId().equals(
							message.getFromId())) {
				return;
			}
		} else {
			return;
		}

		IMMessage msg = new IMMessage();
		msg.buildSingleIMMessageFromChatMessage(message);

		Logger.getInstance().log("VTC_RECEIVE", msg.toString());

		storeAndRefresh(msg);

		if (msg.getMsgContentType() != 0) {
			startDownload(msg);
		}

	}

	@Override
	public void onMessageAck(String from, String to, String packetId,
			String time) {

		// The matched message is removed and the loop breaks at once, so the for-each iterator
		// never advances over the changed list. Status 3 marks the message as acknowledged.
		// Unknown packet ids are ignored.
		for (IMMessage message : pendingMessages) {
			if (packetId.equals(message.getMsgPacketId())) {

				pendingMessages.remove(message);

				message.setMsgStatus(3);

				if (message.getMsgContentType() != 7) {
					storeAndRefreshChat(message);
				}

				break;
			}
		}
	}

	@Override
	public void onMessageFailed(String packetId) {

		// Matches the same way as the ack handler but sets status 2.
		for (IMMessage message : pendingMessages) {
			if (packetId.equals(message.getMsgPacketId())) {
				pendingMessages.remove(message);
				message.setMsgStatus(2);
				if (message.getMsgContentType() != 7) {
					storeAndRefreshChat(message);
				}
				break;
			}
		}

	}

	/**
	 * An in-memory key-value map held by this instance. reset drops it together with the instance.
	 */
	private HashMap<String, String> extras = new HashMap<String, String>();

	public void putExtra(String key, String content) {
		extras.put(key, content);
	}

	public String getExtra(String key) {
		return extras.get(key);
	}

	/**
	 * Clears this singleton and the store singleton, so the next getInstance calls build fresh
	 * ones. The old pendingMessages and extras are not carried over.
	 */
	public void reset() {
		if (instance != null) {
			instance = null;
		}
		IMMessageStore.getInstance().clearInstance();
	}

	/**
	 * One page of the session's messages, bounded by maxMsgDate. The store fixes the page size at
	 * 20.
	 */
	public List<IMMessage> loadMessages(String sessionId, long maxMsgDate) {
		List<IMMessage> cachedMessages = IMMessageStore.getInstance()
				.findPageBySessionId(sessionId, maxMsgDate);
		return cachedMessages;
	}

}
