/*
 * Resolves a route string into an Intent and starts it from the plugin's activity. Web addresses
 * and .html names open CommonWebActivity; other names become activity classes loaded by
 * reflection, with query parameters as string extras. AppInfo's parameters are added last. For a
 * NEED_LOGIN route with no logged-in user it starts LoginActivity instead.
 */
package com.iflytek.cip.util;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.cip.activity.CommonWebActivity;
import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.activity.LoginActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.AppInfo;
import com.iflytek.cip.plugins.CIPRoutePlugin;
import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 页面路由：jumpUrl 为网址或H5页面名（xxx.html）时用 CommonWebActivity 打开，
 * 否则为原生界面名（如 "Special?appLinkUrl=..." 打开 SpecialActivity），参数作为 extra 传入；
 * 打开时要读登录用户的界面，未登录时先登录（首页记下路由，登录成功后在 onActivityResult 中继续）
 */
public class RootManager {

	/** 打开时读取登录用户（CIP_ACCOUNT）的界面 */
	private static final List<String> NEED_LOGIN = Arrays.asList("HallWeb", "MyInfo", "MyComments",
			"MyTransaction", "MyConsult", "MyComplaint", "MyEvaluation", "MyCollection", "GestureSetting",
			"AttentionArea", "Chat", "SearchSystemMsg", "Certify", "NickName", "Psw", "PhonePsw", "ModifyTelephone");

	public static void routeUrl(AbsPlugin plugin, ActivityInterface activityInterface, String url,
			AppInfo appInfo, String type, IFlyWebView webView) throws Exception {
		Activity activity = activityInterface.getActivity();
		int q = url.indexOf('?');
		// route is the text before the first '?', so "Special?appLinkUrl=x" gives "Special"; the
		// full url, query included, is still used below.
		String route = q < 0 ? url : url.substring(0, q);
		Intent intent;
		if (url.startsWith("http") || url.startsWith("file:") || route.endsWith(".html")) {
			intent = new Intent(activity, CommonWebActivity.class);
			// Only relative page names go through handleUrl; absolute http and file: URLs pass as
			// they are. Web routes never reach the login check.
			intent.putExtra("url", url.startsWith("http") || url.startsWith("file:") ? url
					: ((CIPApplication) activity.getApplication()).handleUrl(url));
		} else {
			// Strips a trailing "Activity" (8 characters), so "MyInfoActivity" and "MyInfo" both
			// match NEED_LOGIN and both open MyInfoActivity.
			String name = route.endsWith("Activity") ? route.substring(0, route.length() - 8) : route;
			if (NEED_LOGIN.contains(name) && !((CIPApplication) activity.getApplication()).isLogin()) {
				Intent login = new Intent(activity, LoginActivity.class);
				// HomeActivity stores every routing argument and waits for request code 100 so it
				// can resume the route after login. From any other activity only the login screen
				// opens, and the route is dropped.
				if (activity instanceof HomeActivity) {
					HomeActivity home = (HomeActivity) activity;
					home.cipRoutePlugin = (CIPRoutePlugin) plugin;
					home.activityInterface = activityInterface;
					home.url = url;
					home.appInfo = appInfo;
					home.type = type;
					home.webView = webView;
					home.startActivityForResult(login, 100);
				} else {
					activity.startActivity(login);
				}
				return;
			}
			// 轮播图详情：带评论的资讯详情页（读 appLinkUrl）
			name = "BannerDetail".equals(name) ? "InfoWithCommentDetailActivity" : name + "Activity";
			// An unknown name throws ClassNotFoundException, which reaches the caller because the
			// method declares throws Exception.
			intent = new Intent(activity, Class.forName("com.iflytek.cip.activity." + name));
			if (q >= 0) {
				// Pairs without '=' or with an empty key are skipped. Values are URL-decoded, so
				// "appLinkUrl=a%2Fb" puts the extra appLinkUrl = "a/b".
				for (String pair : url.substring(q + 1).split("&")) {
					int e = pair.indexOf('=');
					if (e > 0) {
						intent.putExtra(pair.substring(0, e), URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
					}
				}
			}
		}
		// These are added after the query extras, so an intnetParams key equal to a query key
		// replaces its value.
		if (appInfo != null && appInfo.getIntnetParams() != null) {
			for (Map.Entry<String, String> entry : appInfo.getIntnetParams().entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		activity.startActivity(intent);
	}
}
