package com.iflytek.sunflower;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 讯飞 Sunflower 统计分析SDK（FlowerCollector）的替身：页面统计和日志上报都不记录、不上传。
 */
public class FlowerCollector {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onLog(Context context, JSONObject log, String type, HashMap<String, String> extra) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setParameter(String key, String value) {
	}
}
