package com.elnovia.ticket.handlers;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnovia.ticket.utils.CommonUtils;

/**
 * 按名称打开的 SharedPreferences。putXxx 同步写入并返回是否成功，putXxx2 异步写入。
 */
public class PrefsHelper {

	private final SharedPreferences prefs;

	private PrefsHelper(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static PrefsHelper open(String name) {
		return new PrefsHelper(CommonUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public boolean putString(String key, String value) {
		return prefs.edit().putString(key, value).commit();
	}

	public boolean putBoolean(String key, boolean value) {
		return prefs.edit().putBoolean(key, value).commit();
	}

	public void putString2(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void putBoolean2(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void putInt2(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void putLong2(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}
}
