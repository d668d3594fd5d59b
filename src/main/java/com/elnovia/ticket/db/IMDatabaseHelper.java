/*
 * Opens one shared ORMLite SQLite database holding the IMVcard, IMChatList and IMMessage tables.
 * getHelper names the file after the user id and builds the single instance kept in a static
 * field, and reset clears that field so the next getHelper call picks the name again. getDao
 * caches Dao objects, and onUpgrade drops and rebuilds every table.
 */
package com.elnovia.ticket.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.elnovia.ticket.db.im.IMChatList;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.db.im.IMVcard;
import com.elnovia.ticket.model.LoginSuccessInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class IMDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Not final: getHelper overwrites it before building the instance, and the constructor reads
	 * whatever value is current, so a direct construction before any getHelper call opens
	 * qbao_ticket.db.
	 */
	private static String DATABASE_NAME = "qbao_ticket.db";
	/**
	 * Raising this number sends existing files through onUpgrade, which discards all stored rows.
	 */
	private static final int DATABASE_VERSION = 5;

	private Map<String, Dao> daos = new HashMap<String, Dao>();

	private static IMDatabaseHelper instance;

	public IMDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized IMDatabaseHelper getHelper(Context context) {
		// Only the application context is kept, so the static instance does not retain the
		// caller's context; a null context throws here.
		context = context.getApplicationContext();
		if (instance == null) {
			synchronized (IMDatabaseHelper.class) {
				if (instance == null) {
					// 每个用户使用独立的数据库文件
					DATABASE_NAME = "qbao_ticket_" + new LoginSuccessInfo().getUserId() + ".db";
					instance = new IMDatabaseHelper(context);
				}
			}
		}

		return instance;
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public synchronized Dao getDao(Class clazz) throws SQLException {
		Dao dao = null;
		// The cache key is the simple class name: the first request for a name goes to
		// super.getDao, and later ones return the stored Dao.
		String className = clazz.getSimpleName();

		if (daos.containsKey(className)) {
			dao = daos.get(className);
		}
		if (dao == null) {
			dao = super.getDao(clazz);
			daos.put(className, dao);
		}
		return dao;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			Log.i(IMDatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, IMVcard.class);
			TableUtils.createTable(connectionSource, IMChatList.class);
			TableUtils.createTable(connectionSource, IMMessage.class);
		} catch (SQLException e) {
			Log.e(IMDatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(IMDatabaseHelper.class.getName(), "onUpgrade");
			// The true flag ignores errors, so a table that is already missing does not stop the
			// rebuild.
			TableUtils.dropTable(connectionSource, IMVcard.class, true);
			TableUtils.dropTable(connectionSource, IMChatList.class, true);
			TableUtils.dropTable(connectionSource, IMMessage.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			Log.e(IMDatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 清除缓存的单例
	 */
	public void reset() {
		instance = null;
	}

}
