package com.elnovia.ticket.utils;

/**
 * 提示，同 {@link CommonUtils#showToast(String)}
 */
public class ToastUtil {

	public static void showToast(String text) {
		CommonUtils.showToast(text);
	}

	public static void showToast(int resId) {
		CommonUtils.showToast(resId);
	}
}
