package com.iflytek.cloud;

import android.os.Bundle;

/**
 * 讯飞语音云MSC SDK（RequestListener）的替身：人脸等请求的回调。
 */
public interface RequestListener {
	void onEvent(int eventType, Bundle params);

	void onBufferReceived(byte[] buffer);

	void onCompleted(SpeechError error);
}
