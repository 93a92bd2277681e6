package com.iflytek.pushclient.core.device;

/**
 * 应用绑定结果回调接口
 */
public interface PushCallback {

	/**
	 * 绑定成功
	 * @param pkgName 包名
	 * @param appId 应用编号
	 * @param did 设备编号
	 */
	void onBindSuccess(String pkgName, String appId, String did);
	
	/**
	 * 绑定失败
	 * @param errorCode 错误码
	 * @param msg 错误信息
	 * @param pkgName 包名
	 * @param appId 应用编号
	 * @param forceBind 是否强制绑定
	 */
	void onBindFailed(int errorCode, String msg, String pkgName, String appId, boolean forceBind);

}
