package com.iflytek.pushclient.core.device;

/**
 * 解除绑定完成回调
 */
public interface DidCallback {

	/**
	 * @param pkgName 包名
	 * @param appId 应用编号
	 */
	void onUnbindSuccess(String pkgName, String appId);
}
