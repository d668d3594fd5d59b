/*
 * Persists IMVcard entries through an ORMLite Dao from the shared IMDatabaseHelper, with add,
 * lookup, update and delete calls, looking rows up by the userId column. Every method catches
 * SQLException and prints it, so a failure shows only as a null lookup result or an unchanged
 * table.
 */
package com.elnovia.ticket.db.im.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.elnovia.ticket.db.IMDatabaseHelper;
import com.elnovia.ticket.db.im.IMVcard;

import java.sql.SQLException;
import java.util.List;

public class IMVcardDao {
	private IMDatabaseHelper helper;
	private Dao<IMVcard, Integer> imVcardDao;
	private Context context;

	public IMVcardDao(Context context) {
		this.context = context;
		try {
			helper = IMDatabaseHelper.getHelper(context);
			imVcardDao = helper.getDao(IMVcard.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void add(IMVcard imVcard) {
		try {
			// ORMLite create always inserts a new row; it does not check for an existing row with
			// the same userId, so existing entries go through update.
			imVcardDao.create(imVcard);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public IMVcard getSingleUserById(String userId) {
		try {
			QueryBuilder<IMVcard, Integer> queryBuilder = imVcardDao.queryBuilder();
			Where<IMVcard, Integer> where = queryBuilder.where();
			where.eq("userId", userId);
			List<IMVcard> list = queryBuilder.query();
			// Returns the first row for the userId, or null both when no row matches and when the
			// query fails.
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


	public void remove(IMVcard imVcard) {
		try {
			imVcardDao.delete(imVcard);
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void removeByUserId(String userId) {
		try {
			DeleteBuilder<IMVcard, Integer> deleteBuilder = imVcardDao.deleteBuilder();
			Where<IMVcard, Integer> where = deleteBuilder.where();
			where.eq("userId", userId);
			// Deletes every row with this userId; if no row matches, nothing is deleted.
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void update(IMVcard imVcard) {
		try {
			imVcardDao.update(imVcard);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
