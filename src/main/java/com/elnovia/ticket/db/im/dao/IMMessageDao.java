/*
 * Stores and queries IMMessage rows through an ORMLite Dao taken from the shared IMDatabaseHelper.
 * Messages are grouped by sessionId and ordered by the numeric msgDate column. That column is both
 * the sort key and, in the paged and next/previous lookups, a cursor: callers pass the msgDate of
 * a message they already hold and get the neighbouring messages. The list methods sort newest
 * first in SQL and then reverse the result, so callers receive messages oldest first. Each method
 * catches SQLException, prints it and returns null, an empty list or nothing.
 */
package com.elnovia.ticket.db.im.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.elnovia.ticket.db.IMDatabaseHelper;
import com.elnovia.ticket.db.im.IMMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMMessageDao {
	private IMDatabaseHelper helper;
	private Dao<IMMessage, Integer> imMessageDao;
	private Context context;

	public IMMessageDao(Context context) {
		this.context = context;
		try {
			helper = IMDatabaseHelper.getHelper(context);
			imMessageDao = helper.getDao(IMMessage.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加消息
	 * @param message
	 */
	public void add(IMMessage message) {
		try {
			imMessageDao.create(message);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<IMMessage> getAllMessageBySessionId(String sessionId) {
		List<IMMessage> list = new ArrayList<IMMessage>();
		try {
			QueryBuilder<IMMessage, Integer> queryBuilder = imMessageDao.queryBuilder();
			queryBuilder.orderBy("msgDate", false);
			Where<IMMessage, Integer> where = queryBuilder.where();
			where.eq("sessionId", sessionId);
			list = queryBuilder.query();
			// The query sorted newest first, and reversing puts the list in chronological order,
			// oldest first.
			Collections.reverse(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Pages backwards through one session and returns up to limit messages whose msgDate is
	 * strictly below beforeMsgDate, oldest first. A beforeMsgDate of 0 means "now", so the first
	 * call yields the newest page. For each next page, pass the msgDate of the first item of the
	 * current page. Example: with messages dated 1 to 50 and limit 20, the first call returns 31
	 * to 50, and passing 31 then returns 11 to 30.
	 */
	public List<IMMessage> getMessageForPageBySessionId(String sessionId, long limit, long beforeMsgDate) {
		List<IMMessage> list = new ArrayList<IMMessage>();
		if (beforeMsgDate == 0) {
			beforeMsgDate = System.currentTimeMillis();
		} 
		try {
			QueryBuilder<IMMessage, Integer> queryBuilder = imMessageDao.queryBuilder();
			// Descending order combined with limit keeps the newest limit rows below the cursor.
			// Because lt is strict, the cursor message itself is never repeated on the next page.
			queryBuilder.orderBy("msgDate", false).limit(limit).where().eq("sessionId", sessionId).and().lt("msgDate", beforeMsgDate);
			list = queryBuilder.query();
			Collections.reverse(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 以消息MsgDate获取下一条消息
	 * @param msgDate
	 * @return
	 */
	public IMMessage getNextMessageOfTargetByMsgDate(long msgDate, String sessionId) {
		try {
			QueryBuilder<IMMessage, Integer> queryBuilder = imMessageDao.queryBuilder();
			// Ascending order combined with gt puts the earliest message of the same session that
			// is dated after msgDate at index 0.
			queryBuilder.orderBy("msgDate", true).where().eq("sessionId", sessionId).and().gt("msgDate", msgDate);
			List<IMMessage> list = queryBuilder.query();
			if (list == null || list.isEmpty()) {
				return null;
			} else {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 以消息MsgDate获取上一条消息
	 * @param msgDate
	 * @return
	 */
	public IMMessage getPreviousMessageOfTargetByMsgDate(long msgDate, String sessionId) {
		try {
			QueryBuilder<IMMessage, Integer> queryBuilder = imMessageDao.queryBuilder();
			// Descending order combined with lt puts the latest message of the same session that
			// is dated before msgDate at index 0.
			queryBuilder.orderBy("msgDate", false).where().eq("sessionId", sessionId).and().lt("msgDate", msgDate);
			List<IMMessage> list = queryBuilder.query();
			if (list == null || list.isEmpty()) {
				return null;
			} else {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 以消息MsgDate获取单条消息
	 * @param msgDate
	 * @return
	 */
	public IMMessage getSingleMessageByMsgDate(long msgDate) {
		try {
			QueryBuilder<IMMessage, Integer> queryBuilder = imMessageDao.queryBuilder();
			// Matches on msgDate alone, across all sessions; when several rows share the
			// timestamp, only the first row returned is given back.
			queryBuilder.where().eq("msgDate", msgDate);
			List<IMMessage> list = queryBuilder.query();
			if (list == null || list.isEmpty()) {
				return null;
			} else {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 以消息MsgPacketId获取单条消息
	 * @param msgPacketId
	 * @return
	 */
	public IMMessage getSingleMessageByMsgId(String msgPacketId) {
		try {
			QueryBuilder<IMMessage, Integer> queryBuilder = imMessageDao.queryBuilder();
			queryBuilder.where().eq("msgPacketId", msgPacketId);
			List<IMMessage> list = queryBuilder.query();
			if (list == null || list.isEmpty()) {
				return null;
			} else {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除消息
	 * @param message
	 */
	public void remove(IMMessage message) {
		try {
			imMessageDao.delete(message);
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以消息msgDate删除消息
	 * @param msgDate
	 */
	public void removeByMsgDate(long msgDate) {
		try {
			DeleteBuilder<IMMessage, Integer> deleteBuilder = imMessageDao.deleteBuilder();
			Where<IMMessage, Integer> where = deleteBuilder.where();
			where.eq("msgDate", msgDate);
			// Removes every row with exactly this msgDate, whatever session it belongs to.
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以消息MsgPacketId删除消息
	 * @param msgPacketId
	 */
	public void removeByMsgId(String msgPacketId) {
		try {
			DeleteBuilder<IMMessage, Integer> deleteBuilder = imMessageDao.deleteBuilder();
			Where<IMMessage, Integer> where = deleteBuilder.where();
			where.eq("msgPacketId", msgPacketId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void removeBySessionId(String sessionId) {
		try {
			DeleteBuilder<IMMessage, Integer> deleteBuilder = imMessageDao.deleteBuilder();
			Where<IMMessage, Integer> where = deleteBuilder.where();
			where.eq("sessionId", sessionId);
			// Deletes all messages stored for the session; the chat list entry is held in a
			// separate table handled by IMChatListDao.
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将发送超过一分钟仍未完成的消息置为状态2
	 */
	public void resetIMMessageStatus(String myId) {
		try {                             
			UpdateBuilder<IMMessage, Integer> imMsgUpdateBuilder = imMessageDao.updateBuilder();
			imMsgUpdateBuilder.updateColumnValue("msgStatus", 2);
			// Rows are selected when sessionId equals myId, msgStatus is 0 and msgDate is more
			// than 60 * 1000 ms (one minute) before the current time. Each selected row gets
			// msgStatus 2. For example, at a current time of 1,000,000, only rows dated below
			// 940,000 change.
			Where<IMMessage, Integer> where = imMsgUpdateBuilder.where();
			where.eq("sessionId", myId).and()
			.eq("msgStatus", 0).and()
			.lt("msgDate", System.currentTimeMillis() - 60 * 1000);
			// Runs as a single UPDATE statement; messages younger than one minute keep status 0.
			imMsgUpdateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新消息
	 * @param message
	 */
	public void update(IMMessage message) {
		try {
			// Rewrites the row whose id matches the message's id field.
			imMessageDao.update(message);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
