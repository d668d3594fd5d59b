package com.elnovia.ticket.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * 记录调用处及自 begin 起的耗时
 */
public class TraceLog {

	private static final String TAG = "TraceLog";
	private static long beginTime = 0;

	public static void begin() {
		beginTime = SystemClock.uptimeMillis();
	}

	public static void logEvent() {
		Log.d(TAG, "event " + caller() + " +" + (SystemClock.uptimeMillis() - beginTime) + "ms");
	}

	public static void logState() {
		Log.d(TAG, "state " + caller() + " +" + (SystemClock.uptimeMillis() - beginTime) + "ms");
	}

	private static String caller() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		StackTraceElement e = trace.length > 2 ? trace[2] : trace[trace.length - 1];
		return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
	}
}
