package com.iflytek.cloud;

import android.os.Bundle;

/**
 * 讯飞语音云MSC SDK（SpeechListener）的替身：数据上传/下载的回调。
 */
public interface SpeechListener {
	void onEvent(int eventType, Bundle params);

	void onBufferReceived(byte[] buffer);

	void onCompleted(SpeechError error);
}
