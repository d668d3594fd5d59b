package com.elnovia.ticket.utils;

import android.content.Context;

/**
 * 事件统计，同 {@link StatisticsUtil}
 */
public class StatUtils {

	public static void onEvent(int eventRes) {
		StatisticsUtil.trackEventById(eventRes);
	}

	public static void onEvent(Context context, String eventId) {
		StatisticsUtil.trackEvent(eventId);
	}
}
