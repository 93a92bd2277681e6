package com.iflytek.cloud.thirdparty;

import java.util.HashMap;

/**
 * 讯飞语音云MSC SDK 请求基类（BaseRequest）的替身：保存请求参数。
 */
public class BaseRequest {
	protected HashMap<String, String> params = new HashMap<String, String>();

	public BaseRequest() {
	}

	public boolean destroy() {
		params.clear();
		return true;
	}

	public String getParameter(String key) {
		return params.get(key);
	}

	/** 设置参数，value 为 null 时删除该参数 */
	public boolean setParameter(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}
}
