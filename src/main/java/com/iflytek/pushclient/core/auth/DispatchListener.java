package com.iflytek.pushclient.core.auth;

import com.iflytek.pushclient.core.packet.PushProto.PushPacket;

public interface DispatchListener {
	/**
	 * 请求出错回调
	 * 
	 * @param responseCode
	 *            响应码
	 * @param error
	 *            错误描述
	 * @param e
	 *            错误异常
	 */
	void onError(int responseCode, String error, Exception e);

	/**
	 * 服务端消息回调
	 * 
	 * @param splitPacket
	 *            服务端消息包
	 */
	public void onPacketReceived(PushPacket splitPacket);

	/**
	 * 解绑回调
	 * 
	 * @param pkgName
	 *            包名
	 * @param appId
	 *            应用程序编号
	 * @param errorCode
	 *            错误码
	 */
	void onAppUnbind(String pkgName, String appId, int errorCode);

	/**
	 * 消息绑定回调
	 * 
	 * @param pkgName
	 *            包名
	 * @param appId
	 *            应用程序编号
	 * @param did
	 *            设备编号
	 * @param errorCode
	 *            错误码
	 */
	void onAppBind(String pkgName, String appId, String did, int errorCode);
}
