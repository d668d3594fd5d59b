package com.elnovia.ticket.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 用户信息数据库操作类: the users table holds at most the one logged-in user.
 */
public class UserDao {

	private Dao<User, Integer> userDaoOpe;

	/**
	 * Errors are only printed, and the Dao field then stays null.
	 */
	public UserDao(Context context) {
		try {
			userDaoOpe = DatabaseHelper.getHelper(context).getDao(User.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(User user) {
		try {
			userDaoOpe.create(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(User user) {
		try {
			userDaoOpe.update(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void remove(User user) {
		try {
			userDaoOpe.delete(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stored user, or null when none is stored.
	 */
	public User getSingleUser() {
		try {
			List<User> users = userDaoOpe.queryForAll();
			if (users != null && !users.isEmpty()) {
				return users.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
