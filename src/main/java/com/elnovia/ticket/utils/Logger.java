package com.elnovia.ticket.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	private static Logger instance = null;

	private Logger() {
	}

	public static synchronized Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void logInfo(String tag, String msg) {
		info(tag, msg);
	}

	public void verbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public void write(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public void record(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
