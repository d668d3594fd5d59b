package com.elnovia.ticket.utils;

import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与缩放
 */
public class ScreenUtil {

	private static DisplayMetrics metrics() {
		return CommonUtils.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

	/** 相对 160dpi 的缩放 */
	public static float getScale() {
		return metrics().density;
	}
}
