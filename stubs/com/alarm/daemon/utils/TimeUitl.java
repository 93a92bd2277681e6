package com.alarm.daemon.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 闹钟守护库（alarm daemon）TimeUitl 的替身：把下次提醒时间、公交线路等存在 SharedPreferences 里，
 * 网页插件（AlarmPlugin）写入，WorkService 到点提醒，公交页面读取。
 */
public class TimeUitl {
	private static final String PREFERENCE_NAME = "alarm_daemon";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defaultValue) {
		return preferences(context).getString(key, defaultValue);
	}

	public static void putLong(Context context, String key, long value) {
		preferences(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return preferences(context).getLong(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return preferences(context).getBoolean(key, defaultValue);
	}
}
