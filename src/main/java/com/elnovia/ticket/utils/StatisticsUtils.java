package com.elnovia.ticket.utils;

/**
 * 事件统计，同 {@link StatisticsUtil}
 */
public class StatisticsUtils {

	public static void onEvent(int eventRes) {
		StatisticsUtil.trackEventById(eventRes);
	}
}
