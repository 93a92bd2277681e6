package com.iflytek.cloud.thirdparty;

import android.util.Log;

/**
 * 讯飞语音云MSC SDK 内部日志（SdkLogger）的替身：写到 Android 日志。
 */
public class SdkLogger {
	private static final String TAG = "MscSpeechLog";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void logException(Throwable e) {
		Log.w(TAG, e);
	}
}
