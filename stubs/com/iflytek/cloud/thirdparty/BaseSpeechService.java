package com.iflytek.cloud.thirdparty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;

import java.util.HashMap;

/**
 * 讯飞语音云MSC SDK 内部服务基类（BaseSpeechService）的替身：保存参数，
 * 为数据上传/下载任务（DataTask）准备会话参数，并把回调转到主线程。
 */
public abstract class BaseSpeechService {
	protected Context context;
	protected HashMap<String, String> params = new HashMap<String, String>();
	protected DataTask task;

	public BaseSpeechService(Context context) {
		this.context = context;
	}

	protected abstract boolean isAvailable();

	/** 本次会话的参数：已设参数加上会话类型 sub */
	protected HashMap<String, String> prepareParams(String sub) {
		HashMap<String, String> prepared = new HashMap<String, String>(params);
		prepared.put("sub", sub);
		return prepared;
	}

	/** 把 SpeechListener 的回调转到主线程 */
	public static class ListenerWrapper implements SpeechListener {
		private final SpeechListener listener;
		private final Handler handler = new Handler(Looper.getMainLooper());

		public ListenerWrapper(SpeechListener listener) {
			this.listener = listener;
		}

		@Override
		public void onEvent(final int eventType, final Bundle params) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onEvent(eventType, params);
					}
				}
			});
		}

		@Override
		public void onBufferReceived(final byte[] buffer) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onBufferReceived(buffer);
					}
				}
			});
		}

		@Override
		public void onCompleted(final SpeechError error) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onCompleted(error);
					}
				}
			});
		}
	}
}
