/*
 * Routes calls from JavaScript to Components objects, keyed by service name, which also serves as
 * a full class name. exec looks up a cached instance, or loads that class by reflection, calls
 * init with the shared Context and BrowserCore, and caches it before running the action. A blank
 * callback makes the call synchronous, so the result's JSON is returned; otherwise an empty string
 * is returned. onDestroy passes teardown to every cached component.
 */
package com.iflytek.mobileXCorebusiness.browserFramework.components;

import android.content.Context;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobileXCorebusiness.base.utils.LogUtil;
import com.iflytek.mobileXCorebusiness.webcoreFramework.BrowserCore;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentsManager {
	private static final String tag = ComponentsManager.class.getSimpleName();

	private Context context;

	private BrowserCore browserCore;

	private ConcurrentHashMap<String, Components> componentsMap;

	public ComponentsManager(Context context, BrowserCore webview) {
		componentsMap = new ConcurrentHashMap<String, Components>();
		this.context = context;
		browserCore = webview;
	}

	/**
	 * 执行Js接口
	 * 
	 * @param serviceName
	 *            js接口服务名（必须是一个类路径全称）
	 * @param action
	 *            动作
	 * @param callback
	 *            回调（一般属于异步函数）
	 * @param jsonStringArgs
	 *            参数
	 * @return
	 */
	public String exec(String serviceName, String action, String callback,
			String jsonStringArgs) {
		LogUtil.i(tag, "exec begin, serviceName and aciton is " + serviceName
				+ " , " + action + " , args is " + jsonStringArgs);

		// A cache miss builds a new instance; instances added through addComponents are used as
		// they are, without init.
		Components cpn = componentsMap.get(serviceName);
		if (cpn == null) {
			try {
				// asSubclass rejects classes that are not Components, and newInstance needs a
				// no-argument constructor; either failure lands in the catch below.
				cpn = Class.forName(serviceName, false, getClass().getClassLoader())
						.asSubclass(Components.class).newInstance();
				cpn.init(context, browserCore);
				// The instance is cached only after init succeeds, so a failed load is tried again
				// on the next call.
				componentsMap.put(serviceName, cpn);
			} catch (Exception e) {
				LogUtil.w(tag, "exec faile", e);
				return new ComponentsResult("Error",
						"Error").getJSONString();
			}
		}
		String result = null;
		if (cpn != null) {
			ComponentsResult res = null;
			res = cpn.exec(action, callback, jsonStringArgs);

			// A blank callback (null, empty or whitespace) means the caller waits for this return
			// value.
			if (StringUtils.isBlank(callback)) {
				if (res != null) {
					result = res.getJSONString();
				} else {
					result = "{ code: 'Error', message: 'components is null!' }";
				}
			} else {
				// 异步，不需要再返回；
				result = "";
			}
		}
		LogUtil.i(tag, "exec end, result is " + result);
		return result;
	}

	/**
	 * 添加插件
	 * 
	 * @param serviceName
	 *            js接口服务名（必须是一个类路径全称）
	 * @param cpn
	 */
	public void addComponents(String serviceName, Components cpn) {
		componentsMap.put(serviceName, cpn);
	}

	/**
	 * 移除插件
	 * 
	 * @param serviceName
	 *            js接口服务名（必须是一个类路径全称）
	 */
	public void removeComponents(String serviceName) {
		componentsMap.remove(serviceName);
	}

	public void onDestroy() {
		Iterator<Map.Entry<String, Components>> it = componentsMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Components> entry = it.next();
			Components cpn = entry.getValue();
			// The map is not cleared, so the destroyed components stay in it.
			cpn.onDestroy();
		}
	}

	public ConcurrentHashMap<String, Components> getComponentsMap() {
		return componentsMap;
	}
}
