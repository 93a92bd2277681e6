package com.iflytek.mobileXCorebusiness.browserFramework.components;

import android.content.Context;

import com.iflytek.mobileXCorebusiness.webcoreFramework.BrowserCore;

/**
 * 网页可调用的本地组件。网页通过 prompt("iflytek:" + [服务名, 动作, 回调], 参数) 调用，
 * 由 ComponentsManager 按服务名找到组件并执行。
 */
public interface Components {

	/**
	 * 初始化组件
	 */
	void init(Context context, BrowserCore browserCore);

	/**
	 * 执行动作
	 * 
	 * @param action
	 *            动作
	 * @param callback
	 *            回调的js方法名（异步时使用）
	 * @param jsonStringArgs
	 *            JSONArray 格式的参数
	 * @return 同步结果
	 */
	ComponentsResult exec(String action, String callback, String jsonStringArgs);

	/**
	 * 页面销毁时释放资源
	 */
	void onDestroy();
}
