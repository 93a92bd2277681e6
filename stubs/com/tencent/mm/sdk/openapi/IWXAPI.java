package com.tencent.mm.sdk.openapi;

/**
 * 微信开放平台SDK（IWXAPI）的替身：应用与微信之间的接口。
 */
public interface IWXAPI {
	/**
	 * 把应用注册到微信。
	 * @return 是否注册成功（微信未安装时为 false）
	 */
	boolean registerApp(String appId);
}
