package com.iflytek.cloud;

/**
 * 讯飞语音云MSC SDK（SpeechError）的替身：带错误码（见 ErrorCode）和中文描述的错误。
 */
public class SpeechError extends Exception {
	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		super(description + "(错误码:" + errorCode + ")");
		this.errorCode = errorCode;
		this.description = description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * 错误描述。
	 * @param withCode 是否带上错误码
	 */
	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() : description;
	}
}
