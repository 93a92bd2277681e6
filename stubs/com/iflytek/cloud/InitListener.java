package com.iflytek.cloud;

/**
 * 讯飞语音云MSC SDK（InitListener）的替身：引擎对象初始化结果，0 为成功。
 */
public interface InitListener {
	void onInit(int code);
}
