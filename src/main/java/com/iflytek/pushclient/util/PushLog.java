/*
 * Wraps android.util.Log with a shared "PushClient_" tag prefix. Most methods log only after
 * setEnabled(true), and return 0 otherwise.
 */
package com.iflytek.pushclient.util;

import android.text.TextUtils;

public class PushLog {
	/**
	 * Shared by every logging method; error and errorWithMethod ignore it and always log.
	 */
	protected static boolean debugEnabled = false;

	public static int warn(String tag, String msg) {
		return debugEnabled ? android.util.Log.w("PushClient_" + tag, msg) : 0;
	}

	public static int warn(String tag, String msg, Throwable tr) {
		return debugEnabled ? android.util.Log.w("PushClient_" + tag, msg, tr) : 0;
	}

	public static int warnWithMethod(String tag, String msg) {
		if(debugEnabled){
			if(TextUtils.isEmpty(msg)){
				return android.util.Log.w("PushClient_" + tag, getCallerMethodName());
			}else{
				return android.util.Log.w("PushClient_" + tag, getCallerMethodName() + " | " + msg);
			}
		}else{
			return 0;
		}
	}

	private static String getCallerMethodName() {
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		// The fixed index skips the stack-walking frames, this method and one wrapper frame. It
		// names the right method only when called directly from warnWithMethod or errorWithMethod.
		StackTraceElement caller = traces[4];
		return caller.getMethodName();
	}

	public static void setEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static int debug(String tag, String msg) {
		return debugEnabled ? android.util.Log.d("PushClient_" + tag, msg) : 0;
	}

	public static int info(String tag, String msg) {
		return debugEnabled ? android.util.Log.i("PushClient_" + tag, msg) : 0;
	}

	public static int error(String tag, String msg, Throwable tr) {
		return android.util.Log.e("PushClient_" + tag, msg, tr);
	}

	public static int errorIfEnabled(String tag, String msg) {
		return debugEnabled ? android.util.Log.e("PushClient_" + tag, msg) : 0;
	}


    public static int warnIfEnabled(String tag, String msg) {
        return debugEnabled ? android.util.Log.w("PushClient_" + tag, msg) : 0;
    }

	public static int errorWithMethod(String tag, String msg) {
		return android.util.Log.e("PushClient_" + tag, getCallerMethodName() + " | " + msg);
	}
}
