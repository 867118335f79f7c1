/*
 * Sends info, debug and verbose messages to Android's Log only while the static enabled flag is
 * true; print and log just call debug, and the one-argument forms use the tag DebugLog.
 */
package com.yy.util;

import android.util.Log;

/**
 * 调试日志，enabled为false时不输出。
 */
public class DebugLog {
	public static boolean enabled = false;
	public static boolean debug = false;

	public static void print(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String msg) {
		info("DebugLog", msg);
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void trace(String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}

	public static void debug(String msg) {
		debug("DebugLog", msg);
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}
}
