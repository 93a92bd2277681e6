/*
 * Component bound to one BaseWebView that keeps a locate mode. It does nothing on init and refuses
 * every exec action with an "Error" result naming that action, and release drops the web view
 * reference.
 */
package com.iflytek.mobileXCorebusiness.browserFramework.base;

import android.content.Context;

import com.iflytek.mobileXCorebusiness.browserFramework.components.AbsComponents;
import com.iflytek.mobileXCorebusiness.browserFramework.components.ComponentsResult;
import com.iflytek.mobileXCorebusiness.webcoreFramework.BrowserCore;

import org.json.JSONArray;

/**
 * BaseWebView 的底层组件，以 "BaseComponents" 注册，保存页面的定位模式。
 */
public class BaseComponents extends AbsComponents {

	private BaseWebView mWebView;

	/**
	 * 定位模式
	 */
	private int mLocateMode;

	public BaseComponents(Context context, BaseWebView webView) {
		mWebView = webView;
	}

	public void setLocateMode(int mode) {
		mLocateMode = mode;
	}

	/**
	 * 释放资源
	 */
	public void release() {
		mWebView = null;
	}

	@Override
	protected void onInit(Context context, BrowserCore browserCore) {
	}

	@Override
	protected ComponentsResult onExec(String action, String callback,
			JSONArray args) throws Exception {
		// Every action gets the same answer: action "locate" yields ("Error", "not support action:
		// locate").
		return new ComponentsResult("Error", "not support action: " + action);
	}
}
