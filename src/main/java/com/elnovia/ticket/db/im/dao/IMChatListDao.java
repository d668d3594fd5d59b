/*
 * Wraps an ORMLite Dao for IMChatList rows and offers create, read, update and delete calls, keyed
 * either by the entity itself or by its sessionId column. The constructor fetches the Dao from the
 * shared IMDatabaseHelper, and every later call goes through that one Dao. Each method catches
 * SQLException itself, prints the stack trace and returns a fallback instead of throwing: an empty
 * list, null or nothing.
 */
package com.elnovia.ticket.db.im.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.elnovia.ticket.db.IMDatabaseHelper;
import com.elnovia.ticket.db.im.IMChatList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IMChatListDao {
	private IMDatabaseHelper helper;
	private Dao<IMChatList, Integer> imChatListDao;
	private Context context;

	public IMChatListDao(Context context) {
		this.context = context;
		try {
			// If getHelper or getDao throws, imChatListDao stays null and the constructor still
			// completes normally.
			helper = IMDatabaseHelper.getHelper(context);
			imChatListDao = helper.getDao(IMChatList.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加聊天用户
	 * @param imChatList
	 */
	public void add(IMChatList imChatList) {
		try {
			imChatListDao.create(imChatList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取聊天列表
	 */
	public List<IMChatList> getAllChatList() {
		List<IMChatList> list = new ArrayList<IMChatList>();
		try {
			QueryBuilder<IMChatList, Integer> queryBuilder = imChatListDao.queryBuilder();
			// With ascending set to false, msgDate is sorted in descending order, so index 0 of
			// the returned list is the chat with the most recent msgDate.
			queryBuilder.orderBy("msgDate", false);
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 以SessionId获取单条聊天列表
	 */
	public IMChatList getSingleChatBySesseionId(String sessionId) {
		try {
			QueryBuilder<IMChatList, Integer> queryBuilder = imChatListDao.queryBuilder();
			Where<IMChatList, Integer> where = queryBuilder.where();
			where.eq("sessionId", sessionId);
			// No order is set on this query, so if several rows share the sessionId, the row
			// returned as index 0 is whichever the database yields first.
			List<IMChatList> list = queryBuilder.query();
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
	 * 删除聊天列表
	 * @param imChatList
	 */
	public void remove(IMChatList imChatList) {
		try {
			imChatListDao.delete(imChatList);
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void removeBySessionId(String sessionId) {
		try {
			DeleteBuilder<IMChatList, Integer> deleteBuilder = imChatListDao.deleteBuilder();
			Where<IMChatList, Integer> where = deleteBuilder.where();
			where.eq("sessionId", sessionId);
			// Deletes every row whose sessionId equals the argument; a sessionId with no matching
			// rows deletes nothing and does not raise an error.
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新聊天列表
	 * @param imChatList
	 */
	public void update(IMChatList imChatList) {
		try {
			// ORMLite update rewrites all mapped columns of the row whose id matches the entity's
			// id field.
			imChatListDao.update(imChatList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
