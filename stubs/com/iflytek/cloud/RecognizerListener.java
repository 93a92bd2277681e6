package com.iflytek.cloud;

import android.os.Bundle;

/**
 * 讯飞语音云MSC SDK（RecognizerListener）的替身：听写过程的回调。
 */
public interface RecognizerListener {
	void onVolumeChanged(int volume, byte[] data);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
