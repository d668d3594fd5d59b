/*
 * A singleton over IMMessageDao that gives the chat package message lookups by date, packet id and
 * session, plus saves, updates and removals. Most methods are protected, so they are reached from
 * the same package, such as ChatMessageManager.
 */
package com.elnovia.ticket.chat;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.db.im.dao.IMMessageDao;

import java.util.List;

public class IMMessageStore {

	private static IMMessageStore instance;
	private IMMessageDao messageDao;

	private IMMessageStore() {
		messageDao = new IMMessageDao(QBaoApplication.getInstance());
	}

	public static IMMessageStore getInstance() {

		if (instance == null) {
			instance = new IMMessageStore();
		}
		return instance;
	}

	protected IMMessage findByMsgDate(long date) {
		return messageDao.getSingleMessageByMsgDate(date);
	}

	protected IMMessage findNextOfTarget(long date, String sessionId) {
		return messageDao.getNextMessageOfTargetByMsgDate(date, sessionId);
	}

	protected IMMessage findByMsgId(String id) {
		return messageDao.getSingleMessageByMsgId(id);
	}

	protected List<IMMessage> findPageBySessionId(String sessionId, long date) {
		// The page size is fixed at 20 here.
		return messageDao.getMessageForPageBySessionId(sessionId, 20L, date);
	}

	protected void save(IMMessage message) {
		messageDao.add(message);
	}

	protected IMMessage findPreviousOfTarget(long date, String sessionId) {
		return messageDao.getPreviousMessageOfTargetByMsgDate(date, sessionId);
	}

	/**
	 * Clears the static field, so the next getInstance opens a new DAO. Objects still holding the
	 * old instance keep using it.
	 */
	public void clearInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	protected void removeByMsgDate(long date) {
		messageDao.removeByMsgDate(date);
	}

	protected void update(IMMessage message) {
		messageDao.update(message);
	}

	protected void removeBySessionId(String sessionId) {
		messageDao.removeBySessionId(sessionId);
	}

	/**
	 * Marks a message failed only while it is still at status 0 and ImUtils.isTimeout accepts its
	 * date. Both the message and the attachment become 2. A missing message, or one with any other
	 * status, is left unchanged.
	 */
	protected void markFailed(long msgDate) {
		IMMessage message = findByMsgDate(msgDate);
		if (message != null
				&& (message.getMsgStatus() == 0 && ImUtils
						.isTimeout(msgDate))) {
			message.setMsgStatus(2);
			message.setAttachmentStatus(2);
			update(message);
		}

	}
}
