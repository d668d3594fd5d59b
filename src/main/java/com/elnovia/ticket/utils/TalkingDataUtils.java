package com.elnovia.ticket.utils;

/**
 * 事件统计，同 {@link StatisticsUtil}
 */
public class TalkingDataUtils {

	public static void trackEvent(int eventRes) {
		StatisticsUtil.trackEventById(eventRes);
	}

	public static void onEvent(int eventRes) {
		StatisticsUtil.trackEventById(eventRes);
	}
}
