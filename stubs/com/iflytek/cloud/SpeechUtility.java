package com.iflytek.cloud;

import android.content.Context;

/**
 * 讯飞语音云MSC SDK（SpeechUtility）的替身：记下应用的初始化参数（如 "appid=..."），不连接语音云。
 */
public class SpeechUtility {
	private static SpeechUtility sUtility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		// The context is ignored here, unlike the SDK, which uses it to start its speech service.
		sUtility = new SpeechUtility(params);
		return sUtility;
	}
}
