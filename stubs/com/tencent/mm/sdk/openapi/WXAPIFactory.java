package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * 微信开放平台SDK（WXAPIFactory）的替身：给出的 IWXAPI 回答微信客户端未安装（注册失败）。
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				// Always false here, while the real SDK can register.
				return false;
			}
		};
	}
}
