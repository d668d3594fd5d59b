package com.elnovia.ticket.utils;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

/**
 * 事件统计（TalkingData）
 */
public class StatisticsUtil {

	private static Context context = null;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		TCAgent.init(context);
	}

	private static Context context() {
		return context != null ? context : CommonUtils.getContext();
	}

	public static void trackEvent(String eventId) {
		TCAgent.onEvent(context(), eventId);
	}

	public static void trackEvent(int eventRes) {
		trackEvent(CommonUtils.getString(eventRes));
	}

	public static void trackEventById(int eventRes) {
		trackEvent(eventRes);
	}

	public static void onEvent(int eventRes) {
		trackEvent(eventRes);
	}

	public static void trackEventWithContent(String eventId, String content) {
		TCAgent.onEvent(context(), eventId, content);
	}
}
