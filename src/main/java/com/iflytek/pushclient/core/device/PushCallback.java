package com.iflytek.pushclient.core.device;

/**
 * 透传消息回调接口
 */
public interface PushCallback {

	/**
	 * @param result 状态结果
	 * @param msg 状态信息
	 * @param eId 企业编号
	 */
	void onStatusChanged(String result, String msg, String eId);
	
	/**
	 * @param method 消息类型
	 * @param id 消息ID
	 * @param payload 消息内容
	 * @param eId 企业编号
	 * @param isCached 是否为缓存消息
	 */
	void onMessageReceived(int method, String id, String payload, String eId, boolean isCached);

}
