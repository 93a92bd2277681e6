/*
 * Registers the app with WeChat each time this receiver gets a broadcast, whatever the intent
 * carries.
 */
package com.iflytek.cip.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A new API handle is built per broadcast and not kept.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
