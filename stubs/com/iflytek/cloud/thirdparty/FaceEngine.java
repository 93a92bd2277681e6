package com.iflytek.cloud.thirdparty;

import android.content.Context;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RequestListener;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;

/**
 * 讯飞语音云MSC SDK 人脸引擎（FaceEngine）的替身：这里没有人脸识别服务，图片为空时返回
 * ErrorCode.ERROR_INVALID_PARAM，否则通过监听器以 ErrorCode.ERROR_COMPONENT_NOT_INSTALLED 结束。
 */
public class FaceEngine {
	public FaceEngine(Context context, HashMap<String, String> params) {
	}

	public int sendRequest(byte[] image, RequestListener listener) {
		if (image == null || image.length == 0) {
			return ErrorCode.ERROR_INVALID_PARAM;
		}
		listener.onCompleted(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED, "未安装人脸识别组件"));
		return ErrorCode.SUCCESS;
	}

	/** 请求在 sendRequest 中已结束，无可取消 */
	public void cancel() {
	}

	public boolean destroy() {
		return true;
	}
}
