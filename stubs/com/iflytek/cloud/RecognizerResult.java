package com.iflytek.cloud;

/**
 * 讯飞语音云MSC SDK（RecognizerResult）的替身：一段听写结果（json 串）。
 */
public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
