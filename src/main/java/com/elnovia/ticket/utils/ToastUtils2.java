package com.elnovia.ticket.utils;

/**
 * 提示，同 {@link CommonUtils#showToast(int)}
 */
public class ToastUtils2 {

	public static void showToast(int resId) {
		CommonUtils.showToast(resId);
	}

	public static void show(int resId) {
		CommonUtils.showToast(resId);
	}
}
