package com.iflytek.cloud.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;

import java.util.HashMap;

/**
 * 讯飞语音云MSC SDK 数据上传/下载任务（DataTask）的替身：这里没有语音云服务，
 * 参数有误时抛出 SpeechError（ErrorCode.ERROR_INVALID_PARAM），否则通过监听器以
 * ErrorCode.ERROR_COMPONENT_NOT_INSTALLED 结束。
 */
public class DataTask {
	private final HashMap<String, String> sessionParams;

	public DataTask(Context context, HashMap<String, String> params, HashMap<String, String> sessionParams) {
		this.sessionParams = sessionParams;
	}

	public void download(SpeechListener listener) throws SpeechError {
		listener.onCompleted(noService());
	}

	public void upload(SpeechListener listener, String grammarType, byte[] data) throws SpeechError {
		if (TextUtils.isEmpty(grammarType) || data == null || data.length == 0) {
			throw new SpeechError(ErrorCode.ERROR_INVALID_PARAM, "无效参数");
		}
		listener.onCompleted(noService());
	}

	private SpeechError noService() {
		return new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED, "未安装语音组件，无法" +
				("upload".equals(sessionParams.get("sub")) ? "上传" : "下载") + "数据");
	}
}
