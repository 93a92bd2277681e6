/*
 * Thin wrappers over android.util.Log with the same names and return values. msg passes through
 * String.valueOf, so a null message is logged as "null". Output uses the caller's tag, while
 * isDebugLogging checks the fixed TAG.
 */
package com.iflytek.mobileXCorebusiness.base.log;

import android.util.Log;

/**
 * logcat 日志输出，交给 android.util.Log。
 *
 */
public final class Logging {

	private static final String TAG = "mobileXCorebusiness";

	private Logging() {
	}

	/**
	 * 是否输出调试日志（adb shell setprop log.tag.mobileXCorebusiness DEBUG 打开）
	 */
	public static boolean isDebugLogging() {
		// Log.isLoggable answers false for DEBUG unless the tag's level was lowered, as the
		// command above does; the wrappers below log whatever this returns.
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static int v(String tag, String msg) {
		return Log.v(tag, String.valueOf(msg));
	}

	public static int v(String tag, String msg, Throwable tr) {
		return Log.v(tag, String.valueOf(msg), tr);
	}

	public static int d(String tag, String msg) {
		return Log.d(tag, String.valueOf(msg));
	}

	public static int d(String tag, String msg, Throwable tr) {
		return Log.d(tag, String.valueOf(msg), tr);
	}

	public static int i(String tag, String msg) {
		return Log.i(tag, String.valueOf(msg));
	}

	public static int i(String tag, String msg, Throwable tr) {
		return Log.i(tag, String.valueOf(msg), tr);
	}

	public static int w(String tag, String msg) {
		return Log.w(tag, String.valueOf(msg));
	}

	public static int w(String tag, String msg, Throwable tr) {
		return Log.w(tag, String.valueOf(msg), tr);
	}

	public static int w(String tag, Throwable tr) {
		// Logs the throwable alone, with no message.
		return Log.w(tag, tr);
	}

	public static int e(String tag, String msg) {
		return Log.e(tag, String.valueOf(msg));
	}

	public static int e(String tag, String msg, Throwable tr) {
		return Log.e(tag, String.valueOf(msg), tr);
	}
}
