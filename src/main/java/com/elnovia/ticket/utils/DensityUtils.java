package com.elnovia.ticket.utils;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

	public static float dpToPx(float dp) {
		return (int) (dp * CommonUtils.getResources().getDisplayMetrics().density + 0.5f);
	}
}
