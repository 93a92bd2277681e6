package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 讯飞语音云MSC SDK（SpeechRecognizer，语音听写）的替身：这里没有识别引擎，
 * startListening 在主线程通过 onError 报告“未安装组件”（ErrorCode.ERROR_COMPONENT_NOT_INSTALLED）；
 * 测试可用 setResults 交给下一次听写的结果，这时依次回调开始说话、结束说话和各段结果。
 */
public class SpeechRecognizer {
	private static final List<String> sResults = new ArrayList<String>();

	private final HashMap<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean listening;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	/** 测试用：交给下一次听写的结果（听写结果 json 串，按顺序回调，最后一段 isLast 为 true） */
	public static void setResults(String... results) {
		synchronized (sResults) {
			sResults.clear();
			for (String result : results) {
				sResults.add(result);
			}
		}
	}

	/** 设置参数，value 为 null 时删除；key 为 "params" 且 value 为 null 时清空全部参数 */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		if (listening) {
			return ErrorCode.ERROR_ENGINE_BUSY;
		}
		final List<String> results;
		synchronized (sResults) {
			results = new ArrayList<String>(sResults);
			sResults.clear();
		}
		listening = true;
		// Results are posted right away and no audio is recorded, so stopListening has nothing to
		// stop here, unlike the SDK, which records from the microphone until speech ends or
		// stopListening is called.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listening = false;
				if (results.isEmpty()) {
					listener.onError(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED, "未安装语音识别组件"));
					return;
				}
				listener.onBeginOfSpeech();
				listener.onEndOfSpeech();
				for (int i = 0; i < results.size(); i++) {
					listener.onResult(new RecognizerResult(results.get(i)), i == results.size() - 1);
				}
			}
		});
		return ErrorCode.SUCCESS;
	}

	/** 停止录音，已有的结果照常回调 */
	public void stopListening() {
	}

	/** 取消本次听写，不再回调 */
	public void cancel() {
		listening = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
