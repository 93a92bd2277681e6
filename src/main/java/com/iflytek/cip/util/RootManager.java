package com.iflytek.cip.util;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.cip.activity.CommonWebActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.AppInfo;
import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.net.URLDecoder;
import java.util.Map;

/**
 * 页面路由：jumpUrl 为网址或H5页面名（xxx.html）时用 CommonWebActivity 打开，
 * 否则为原生界面名（如 "Special?appLinkUrl=..." 打开 SpecialActivity），参数作为 extra 传入
 */
public class RootManager {

	public static void routeUrl(AbsPlugin plugin, ActivityInterface activityInterface, String url,
			AppInfo appInfo, String type, IFlyWebView webView) throws Exception {
		Activity activity = activityInterface.getActivity();
		int q = url.indexOf('?');
		String route = q < 0 ? url : url.substring(0, q);
		Intent intent;
		if (url.startsWith("http") || url.startsWith("file:") || route.endsWith(".html")) {
			intent = new Intent(activity, CommonWebActivity.class);
			intent.putExtra("url", url.startsWith("http") || url.startsWith("file:") ? url
					: ((CIPApplication) activity.getApplication()).handleUrl(url));
		} else {
			String name = route.endsWith("Activity") ? route : route + "Activity";
			intent = new Intent(activity, Class.forName("com.iflytek.cip.activity." + name));
			if (q >= 0) {
				for (String pair : url.substring(q + 1).split("&")) {
					int e = pair.indexOf('=');
					if (e > 0) {
						intent.putExtra(pair.substring(0, e), URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
					}
				}
			}
		}
		if (appInfo != null && appInfo.getIntnetParams() != null) {
			for (Map.Entry<String, String> entry : appInfo.getIntnetParams().entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		activity.startActivity(intent);
	}
}
