package com.elnovia.ticket.storage;

import com.elnovia.ticket.handlers.PrefsHelper;

/**
 * 按名称取的偏好设置，同 {@link PrefsHelper}
 */
public class SpUtils {

	private final PrefsHelper helper;

	private SpUtils(PrefsHelper helper) {
		this.helper = helper;
	}

	public static SpUtils getInstance(String name) {
		return new SpUtils(PrefsHelper.open(name));
	}

	public boolean getBoolean(String key, boolean defValue) {
		return helper.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		helper.putBoolean(key, value);
	}
}
