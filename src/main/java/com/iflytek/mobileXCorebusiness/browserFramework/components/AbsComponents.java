/*
 * Abstract base for components that run named actions with JSON arguments. initComponents stores
 * the context (keeping the earlier one if given null), the BrowserCore and a new handler, then
 * calls the subclass's onInit. exec parses the argument string into a JSONArray and hands it to
 * onExec, returning null for an empty action or any exception. Messages sent through
 * sendHandlerMessage reach onHandleMessage later on the handler's looper thread, and
 * parseJsCallback builds a JavaScript call string for replies.
 */
package com.iflytek.mobileXCorebusiness.browserFramework.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.mobileXCorebusiness.base.utils.LogUtil;
import com.iflytek.mobileXCorebusiness.webcoreFramework.BrowserCore;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsComponents implements Components {

	private static final String TAG = "Business_Components";

	/**
	 * 成功
	 */
	protected static final String OK = JSONObject.quote("OK");

	/**
	 * 失败
	 */
	protected static final String ERROR = JSONObject.quote("Error");

	/**
	 * 空
	 */
	protected static final String EMPTY = JSONObject.quote(null);

	private Context mContext;

	private BrowserCore mBrowserCore;

	private ComponentHandler mHandler;

	@Override
	public final void init(Context context, BrowserCore browserCore) {
		initComponents(context, browserCore);
	}

	/**
	 * 初始化各项参数，在子类继承之后需要调用！
	 * 
	 * @param context
	 * @param browserCore
	 */
	public void initComponents(Context context, BrowserCore browserCore) {
		if (context != null) {
			mContext = context;
		}
		mBrowserCore = browserCore;
		// A Handler built with no looper binds to the calling thread's Looper, so this must run on
		// a looper thread. Each call replaces the earlier handler.
		mHandler = new ComponentHandler();
		onInit(mContext, browserCore);
	}

	@Override
	public final ComponentsResult exec(String action, String callback,
			String jsonStringArgs) {
		ComponentsResult result = null;

		if (TextUtils.isEmpty(action)) {
			LogUtil.i(TAG, "exec action is empty");
		} else {
			try {
				// Input such as "[1,\"a\"]" gives a two-element array. Null or non-array text
				// throws, and the catch then returns null.
				JSONArray args = new JSONArray(jsonStringArgs);
				result = onExec(action, callback, args);
			} catch (Exception e) {
				LogUtil.e(TAG, "errorMsg:" + e.getMessage(), e);
			}
		}

		return result;
	}

	@Override
	public final void onDestroy() {
	}

	protected Context getContext() {
		return mContext;
	}

	protected BrowserCore getBrowserCore() {
		return mBrowserCore;
	}

	protected ComponentHandler getComponentHandler() {
		return mHandler;
	}

	protected void sendHandlerMessage(int what, Object object) {
		// Before initComponents has run, the message is silently dropped.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.obj = object;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 给底层Components定义一个通用的回调方法。
	 * 
	 * @param jsMethod
	 *            js方法，请不要拼接成"method()"，请将括号剥离掉
	 * @param params
	 *            字符串，非JSONObject
	 * 
	 * @return String "method(\"args\")"
	 */
	protected String parseJsCallback(String jsMethod, String params) {
		if (TextUtils.isEmpty(jsMethod)) {
			LogUtil.i(TAG, "parseJsCallback jsMethod is empty");
			return null;
		}

		// For example, ("cb", "x") gives cb("x"), and empty params give cb(''). U+2028 and U+2029
		// are escaped because they would end a JavaScript string literal.
		StringBuilder buffer = new StringBuilder(jsMethod);
		buffer.append("(");
		if (!TextUtils.isEmpty(params)) {
			buffer.append(JSONObject.quote(params).replace("\u2028", "\\u2028")
					.replace("\u2029", "\\u2029"));
		} else {
			buffer.append("''");
		}
		buffer.append(")");

		return buffer.toString();
	}

	protected abstract void onInit(Context context, BrowserCore browserCore);

	protected abstract ComponentsResult onExec(String action, String callback,
			JSONArray args) throws Exception;

	protected void onHandleMessage(Message msg) {
	}

	private class ComponentHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// By default onHandleMessage does nothing, so only subclasses that override it react
			// to messages.
			super.handleMessage(msg);
			onHandleMessage(msg);
		}

	}

}
