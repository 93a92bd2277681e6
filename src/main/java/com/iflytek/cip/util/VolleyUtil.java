/*
 * Sends requests to a backend through ServerAPI.httpPost and delivers each outcome to a Handler as
 * a Message whose obj is a SoapResult. Every sendRequest variant follows the same path: check
 * connectivity, add osType and the stored account token to a string map, turn the map into a
 * JsonObject, post it, then map the reply or the transport error to a flag, data, error code and
 * message. The init methods route through init2 to the four-argument sendRequest, which tracks
 * dialog-backed request codes and logs the user out on certain server error codes. A shared
 * LoadingDialog is shown before a request and dismissed when its result is delivered.
 */
package com.iflytek.cip.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.VolleyWrapper;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.volley.NetworkError;
import com.iflytek.mobilex.volley.ServerError;
import com.iflytek.mobilex.volley.TimeoutError;
import com.iflytek.mobilex.volley.VolleyError;
import com.squareup.otto.BasicBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolleyUtil {

	private Context context;
	/**
	 * Stays null when the first constructor gets isShowDialog false; dismiss() checks for that
	 * null.
	 */
	private LoadingDialog pDialog;
	private String url;
	/**
	 * Map read by the one- and two-argument sendRequest; those methods add osType and token
	 * entries to it in place, so the entries remain for later calls on the same instance.
	 */
	private Map<String, String> paramsMap;
	@SuppressLint("HandlerLeak")
	public Handler mHandler;
	private int msgWhat;
	private String requestMethod;
	
	public CIPAccountDao cipAccountDao;
	private static final String TAG = VolleyUtil.class.getSimpleName();
	private String content = "";
	private String jsMethod = "";
	private int mShowCount = 0;
	/**
	 * When false, the next delivery is dropped and the flag goes back to true, so exactly one
	 * callback is suppressed. Example: flag false, a reply arrives, nothing is sent, flag becomes
	 * true; the following reply is delivered.
	 */
	private boolean isHanlerBack = true;
	private boolean isCanCancel = true;
	/**
	 * Codes, as strings, of requests started with a dialog; the three-argument sendHandleMessage
	 * removes one per completion and dismisses the dialog once the list is empty.
	 */
	private List<String> mRequestKey = new ArrayList<String>();
	/**
	 * mCurrentWhat holds the code of the latest dialog-backed request; mCancelWhat copies it when
	 * the user backs out of the dialog, so callers can compare getmCancelWhat with their own code.
	 */
	private int mCurrentWhat = -1;
	private int mCancelWhat = -1;
	public BasicBus mBasicBus = MessageBus.getBusInstance();
	/**
	 * Lock for mRequestKey, separate from the instance monitor used by the synchronized getters
	 * and counters.
	 */
	private Object requestKey = new Object();
	/**
	 * HTML escaping is disabled, so characters such as < or = in result data are written as
	 * themselves, not as unicode escapes.
	 */
	private Gson gson;
	private CIPApplication app;

	/**
	 * 
	 * @param context
	 * @param url
	 * @param paramsMap
	 * @param mHandler
	 * @param msgWhat
	 * @param requestMethod
	 * @param isShowDialog  是否显示dialog
	 * @param content  dialog文字
	 */
	public VolleyUtil(Context context, String url, Map<String, String> paramsMap, Handler mHandler, int msgWhat,
			String requestMethod, boolean isShowDialog, String content) {
		super();
		this.context = context;
		app = (CIPApplication) this.context.getApplicationContext();
		this.url = url;
		// A null or empty map is replaced by a fresh HashMap, so later puts of osType and token
		// never hit a null map or a caller's empty one.
		if (paramsMap == null || paramsMap.size() == 0)
			this.paramsMap = new HashMap<String, String>();
		else
			this.paramsMap = paramsMap;
		this.mHandler = mHandler;
		this.msgWhat = msgWhat;
		this.requestMethod = requestMethod;
		this.content = content;
		this.gson = new GsonBuilder().disableHtmlEscaping().create();
		if (isShowDialog)
			pDialog = new LoadingDialog(this.context, content);
		cipAccountDao = new CIPAccountDao(app);
	}

	public VolleyUtil(Context context, Handler mHandler) {
		super();
		this.context = context;
		this.mHandler = mHandler;
		app = (CIPApplication) this.context.getApplicationContext();
		this.gson = new GsonBuilder().disableHtmlEscaping().create();
		pDialog = new LoadingDialog(context, content);
		// A back press only records the running code as cancelled; the request continues and its
		// result is still delivered.
		pDialog.setClickBack(new LoadingDialog.cancelDialogByBack() {

			@Override
			public void onClickBack() {
				mCancelWhat = mCurrentWhat;
			}
		});
		cipAccountDao = new CIPAccountDao(app);
	}

	/**
	 * 初始化并开始。
	 * @param isCanCancel 是否可以点击Back取消Dialog。
	 */
	public void init(String method,
			final Map<String, String> paramsMap,
			final int msgWhat,
			final boolean isShowDialog,
			final boolean isCanCancel,
			String content) {
		// Passes the jsMethod stored on the instance, which stays empty unless the nine-argument
		// constructor set it.
		init2(method, paramsMap, msgWhat, isShowDialog, isCanCancel, content, this.jsMethod);
	}

	public void init(String method,
			final Map<String, String> paramsMap,
			final int msgWhat,
			final boolean isShowDialog,
			final boolean isCanCancel,
			String content,
			String jsMethod) {
		
		init2(method, paramsMap, msgWhat, isShowDialog, isCanCancel, content, jsMethod);
	}
	

	/**
	 * 
	 * 初始化并开始。
	 * @param isShowDialog   是否显示。
	 * @param isCanCancel   是否可以取消。
	 * @param content  dialog显示的信息。
	 * @param jsMethod
	 */
	private void init2(String method,
			final Map<String, String> paramsMap,
			final int msgWhat,
			final boolean isShowDialog,
			final boolean isCanCancel,
			String content,
			String jsMethod) {

			// Only dialog-backed requests apply isCanCancel, register their code in mRequestKey
			// and become mCurrentWhat; without a dialog the request goes straight out.
			if (isShowDialog) {
				this.isCanCancel = isCanCancel;
				pDialog.setCancelable(isCanCancel);
				addRequestKey(msgWhat);
				mCurrentWhat = msgWhat;
			}
			if (isShowDialog) {
				// A dialog that is already showing is reused and its text is left unchanged, so
				// overlapping requests share one dialog.
				if (!pDialog.isShow()) {
					pDialog.setText(content).show();
				}
			}
			sendRequest(method, jsMethod, msgWhat, paramsMap);
	}
	 

	public void initNoAuth(String method,
			final Map<String, String> paramsMap,
			final int msgWhat,
			final boolean isShowDialog,
			final boolean isCanCancel,
			String content,
			String jsMethod) {
		// Overwrites the instance's map, request code, text and Gson before sending; this default
		// Gson escapes HTML, and it stays in use for later calls on this instance.
		this.app = (CIPApplication) this.context.getApplicationContext();
		if (paramsMap == null || paramsMap.size() == 0)
			this.paramsMap = new HashMap<String, String>();
		else
			this.paramsMap = paramsMap;
		this.msgWhat = msgWhat;
		this.content = content;
		this.gson = new Gson();
		if (isShowDialog)
			pDialog = new LoadingDialog(this.context, content);
		cipAccountDao = new CIPAccountDao(app);
		// Passing false keeps the stored account token out of the parameters.
		sendRequest(method,false);
	}

	public VolleyUtil(Context context, String url, Map<String, String> paramsMap, Handler mHandler, int msgWhat,
			String requestMethod, boolean isShowDialog, String content, String jsMethod) {
		this(context, url, paramsMap, mHandler, msgWhat, requestMethod, isShowDialog, content);
		this.jsMethod = jsMethod;
	}
	
	
	/**
	     * 发送请求
	     * @param method
	     *            接口编码
	     */
		public void sendRequest(final String method) {
			final SoapResult sr = new SoapResult();
			// The Message is taken before any check so that the offline branch and the
			// asynchronous listener both fill in and send this same instance.
			final Message msg = mHandler.obtainMessage();
			// With no connection no request is made, and a failure result with code 100004 is
			// delivered at once.
			if (!NetStateUtil.isNetworkConnected(context)) {
				sr.setFlag(false);
				sr.setErrorCode("100004");
				sr.setErrorName("网络未连接，请先连接网络！");
				sr.setJsMethod(jsMethod);
				sendHandleMessage(sr, msg);
				return;
			}
			if (cipAccountDao == null)
				cipAccountDao = new CIPAccountDao(app);
			String value = paramsMap.get("osType");
			// A caller-set osType is kept; only a missing or blank one defaults to Android.
			if (StringUtils.isBlank(value)) {
				paramsMap.put("osType", "Android");
			}
			// Looks up the account for the userId saved in preferences, with an empty string when
			// none is saved; a non-blank token replaces any token entry the caller put in the map.
			CIPAccount cipAccount = cipAccountDao
					.getAccountByUserId(PreferencesUtils.getString(context, "userId", ""));
			if (cipAccount != null && StringUtils.isNotBlank(cipAccount.getToken()))
				paramsMap.put("token", cipAccount.getToken());

			final JsonObject jo = new JsonObject();
			// Each value is added as a JSON string property, so numeric parameters reach the
			// server as strings.
			for (String key : paramsMap.keySet()){
				jo.addProperty(key,paramsMap.get(key));
			}
			RequestData rd = RequestData.createRequestData(context, method, jo);
			ServerAPI.getInstance().httpPost(rd, 300000, new VolleyWrapper.IResponseListener() {
				@Override
				public void onResponse(final String s) {
					Log.d(TAG, "城市令结果: " + s);
					try {
						// Any exception while parsing the response or the result JSON, including a
						// malformed body, ends in the catch below and is reported as code 100002.
						ResponseData rd = ServerAPI.getInstance().parseResponse(s);
						if (com.iflytek.mobilex.utils.StringUtils.isNotBlank(rd.getResult())) {
 
							VolleyNewResult volleyNewResult = gson.fromJson(rd.getResult(), VolleyNewResult.class);
							// On success the data is serialized again into a JSON string; on
							// failure the server's errCode and errMsg are copied.
							if (volleyNewResult.isFlag()) {
								sr.setFlag(true);
								sr.setData(gson.toJson(volleyNewResult.getData()));
								sr.setJsMethod(jsMethod);
							} else {
								sr.setFlag(false);
								sr.setErrorCode(String.valueOf(volleyNewResult.getErrCode()));
								sr.setErrorName(volleyNewResult.getErrMsg());
								sr.setJsMethod(jsMethod);
							}
						} else {
							sr.setFlag(false);
							sr.setErrorCode("100000");
							sr.setErrorName("未知的错误，请联系管理员！");
							sr.setJsMethod(jsMethod);
						}
					} catch (Exception e) {
						sr.setFlag(false);
						sr.setErrorCode("100002");
						sr.setErrorName("服务器地址无法访问！");
						sr.setJsMethod(jsMethod);
					}
					sendHandleMessage(sr, msg);
					// Runs after the message is posted and closes the dialog even if other
					// requests are still pending.
					dismiss();
				}

				@Override
				public void onError(VolleyError volleyError) {
					// Each transport error type gets its own code; any error type not listed falls
					// through to 100000.
					if (volleyError instanceof NetworkError) {
						sr.setFlag(false);
						sr.setErrorCode("100002");
						sr.setErrorName("服务器地址无法访问！");
					} else if (volleyError instanceof TimeoutError) {
						sr.setFlag(false);
						sr.setErrorCode("100003");
						sr.setErrorName("服务器连接超时，请检查网络！");
					} else if (volleyError instanceof ServerError) {
						sr.setFlag(false);
						sr.setErrorCode("100001");
						sr.setErrorName("服务端连接错误！");
					} else {
						sr.setFlag(false);
						sr.setErrorCode("100000");
						sr.setErrorName("未知的错误，请联系管理员！");
					}
					Log.d(TAG, "城市令结果: " + sr.getErrorName());
					sr.setJsMethod(jsMethod);
					sendHandleMessage(sr, msg);
					dismiss();
				}
			});
		}

/**
     * 发送请求
     * @param method
     *            接口编码
     */
	public void sendRequest(final String method, boolean isTocken) {
		final SoapResult sr = new SoapResult();
		final Message msg = mHandler.obtainMessage();
		if (!NetStateUtil.isNetworkConnected(context)) {
			sr.setFlag(false);
			sr.setErrorCode("100004");
			sr.setErrorName("网络未连接，请先连接网络！");
			sr.setJsMethod(jsMethod);
			sendHandleMessage(sr, msg);
			return;
		}

		if (cipAccountDao == null)
			cipAccountDao = new CIPAccountDao(app);
		String value = paramsMap.get("osType");
		if (StringUtils.isBlank(value)) {
			paramsMap.put("osType", "Android");
		}
		CIPAccount cipAccount = cipAccountDao
				.getAccountByUserId(PreferencesUtils.getString(context, "userId", ""));
		if (isTocken && cipAccount != null && StringUtils.isNotBlank(cipAccount.getToken()))
			paramsMap.put("token", cipAccount.getToken());

		final JsonObject jo = new JsonObject();
		for (String key : paramsMap.keySet()){
			jo.addProperty(key,paramsMap.get(key));
		}
		RequestData rd = RequestData.createRequestData(context, method, jo);
		ServerAPI.getInstance().httpPost(rd, 300000, new VolleyWrapper.IResponseListener() {
			@Override
			public void onResponse(final String s) {
				Log.d(TAG, "城市令结果: " + s);
				try {
					ResponseData rd = ServerAPI.getInstance().parseResponse(s);
					if (com.iflytek.mobilex.utils.StringUtils.isNotBlank(rd.getResult())) {

						VolleyNewResult volleyNewResult = gson.fromJson(rd.getResult(), VolleyNewResult.class);
						if (volleyNewResult.isFlag()) {
							sr.setFlag(true);
							sr.setData(gson.toJson(volleyNewResult.getData()));
							sr.setJsMethod(jsMethod);
						} else {
							sr.setFlag(false);
							sr.setErrorCode(String.valueOf(volleyNewResult.getErrCode()));
							sr.setErrorName(volleyNewResult.getErrMsg());
							sr.setJsMethod(jsMethod);
						}
					} else {
						sr.setFlag(false);
						sr.setErrorCode("100000");
						sr.setErrorName("未知的错误，请联系管理员！");
						sr.setJsMethod(jsMethod);
					}
				} catch (Exception e) {
					sr.setFlag(false);
					sr.setErrorCode("100002");
					sr.setErrorName("服务器地址无法访问！");
					sr.setJsMethod(jsMethod);
				}
				sendHandleMessage(sr, msg);
				dismiss();
			}

			@Override
			public void onError(VolleyError volleyError) {
				if (volleyError instanceof NetworkError) {
					sr.setFlag(false);
					sr.setErrorCode("100002");
					sr.setErrorName("服务器地址无法访问！");
				} else if (volleyError instanceof TimeoutError) {
					sr.setFlag(false);
					sr.setErrorCode("100003");
					sr.setErrorName("服务器连接超时，请检查网络！");
				} else if (volleyError instanceof ServerError) {
					sr.setFlag(false);
					sr.setErrorCode("100001");
					sr.setErrorName("服务端连接错误！");
				} else {
					sr.setFlag(false);
					sr.setErrorCode("100000");
					sr.setErrorName("未知的错误，请联系管理员！");
				}
				Log.d(TAG, "城市令结果: " + sr.getErrorName());
				sr.setJsMethod(jsMethod);
				sendHandleMessage(sr, msg);
				dismiss();
			}
		});
	}
  
	private void sendHandleMessage(SoapResult sr, final Message msg) {
		if (isHanlerBack) {
			// Uses the msgWhat field, so results carry the code set by the constructor or
			// initNoAuth, not a per-call code.
			msg.what = msgWhat;
			msg.obj = sr;
			mHandler.sendMessage(msg);
		} else {
			isHanlerBack = true;
		}
	}

	/**
	 * Variant for the four-argument sendRequest: it sends with the per-request code and then drops
	 * that code from mRequestKey.
	 */
	private void sendHandleMessage(int msgWhat, SoapResult sr, final Message msg) {
		if (isHanlerBack) {
			msg.what = msgWhat;
			msg.obj = sr;
			mHandler.sendMessage(msg);
		} else {
			isHanlerBack = true;
		}
		// List.remove drops a single matching entry. Example: two requests with code 5 give
		// ["5","5"]; the first completion leaves ["5"] and keeps the dialog, the second empties
		// the list and dismisses it.
		removeRequestKey(msgWhat);
		if (mRequestKey.size() == 0) {
			dismiss();
		}
	}

	/**
	 * The map and code come in as arguments and the instance fields are left alone, so concurrent
	 * calls with different codes each deliver with their own code.
	 */
	public void sendRequest(String method,String jsMethod, final int msgWhat, final Map<String, String> paramsMap) {
		final SoapResult sr = new SoapResult();
		final Message msg = mHandler.obtainMessage();
		if (!NetStateUtil.isNetworkConnected(context)) {
			sr.setFlag(false);
			sr.setErrorCode("100004");
			sr.setErrorName("网络未连接，请先连接网络！");
			sr.setJsMethod(jsMethod);
			sendHandleMessage(msgWhat, sr, msg);
			return;
		}

		if (cipAccountDao == null)
			cipAccountDao = new CIPAccountDao(app);
		String value = paramsMap.get("osType");
		if (StringUtils.isBlank(value)) {
			paramsMap.put("osType", "Android");
		}
		CIPAccount cipAccount = cipAccountDao
				.getAccountByUserId(PreferencesUtils.getString(context, "userId", ""));
		if (cipAccount != null && StringUtils.isNotBlank(cipAccount.getToken()))
			paramsMap.put("token", cipAccount.getToken());

		final JsonObject jo = new JsonObject();
		for (String key : paramsMap.keySet()){
			jo.addProperty(key,paramsMap.get(key));
		}
		RequestData rd = RequestData.createRequestData(context, method, jo);
		// 日志中不输出token
		JsonObject logJo = new JsonObject();
		for (String key : paramsMap.keySet()){
			if (!"token".equals(key))
				logJo.addProperty(key,paramsMap.get(key));
		}
     	Log.d(TAG, "城市令请求后台接口编码:  " + method +"  城市令请求后台参数   "+logJo);
		ServerAPI.getInstance().httpPost(rd, 300000, new VolleyWrapper.IResponseListener() {
			@Override
			public void onResponse(final String s) {
				Log.d(TAG, "城市令结果: " + s);
				try {
					ResponseData rd = ServerAPI.getInstance().parseResponse(s);
					Log.d(TAG, "城市令结果====result="+rd.getResult() + "errMsg="+rd.getErrMsg()
							+"errCode="+rd.getErrCode()+"method=" +rd.getMethod()+"status="+rd.getStatus());
					if (com.iflytek.mobilex.utils.StringUtils.isNotBlank(rd.getResult())) {
						VolleyNewResult volleyNewResult = gson.fromJson(rd.getResult(), VolleyNewResult.class);
						if (volleyNewResult.isFlag()) {
							sr.setFlag(true);
							sr.setData(gson.toJson(volleyNewResult.getData()));
							sr.setJsMethod(jsMethod);
						} else {
							sr.setFlag(false);
							sr.setErrorCode(String.valueOf(volleyNewResult.getErrCode()));
							sr.setErrorName(volleyNewResult.getErrMsg());
							// Unlike the other variants, a failure here also carries the result
							// data.
							sr.setData(gson.toJson(volleyNewResult.getData()));
							sr.setJsMethod(jsMethod);
							// For codes 20008 and 20014 while the application reports a login,
							// saved user fields are blanked and "exit_login" is posted on the bus;
							// context must be an Activity for these casts to succeed.
							if ((20008 == volleyNewResult.getErrCode() ||
									20014 == volleyNewResult.getErrCode())
									&& app.isLogin()){// token过期，清空用户信息并通知退出登录
								((CIPApplication) ((Activity) context).getApplication()).setString("userPhone", "");
								((CIPApplication) ((Activity) context).getApplication()).setString("user_certify", "");
								((CIPApplication) ((Activity) context).getApplication()).setString("loginName", "");
								((CIPApplication) ((Activity) context).getApplication()).setString("userId", "");
								((CIPApplication) ((Activity) context).getApplication()).setString("is_volunteer", "");
								((CIPApplication) ((Activity) context).getApplication()).setString("positionX", "");
								((CIPApplication) ((Activity) context).getApplication()).setString("positionY", "");
								((CIPApplication) ((Activity) context).getApplication()).setString("invite_code", "");
								// Here this is the anonymous listener, which is registered only
								// for the duration of the post.
								mBasicBus.register(this);
								mBasicBus.post("exit_login");
								mBasicBus.unregister(this);
							}
						}
					} else { 
						sr.setFlag(false);
						sr.setErrorCode("100000");
						sr.setErrorName("未知的错误，请联系管理员！");
						sr.setJsMethod(jsMethod); 
					}
				} catch (Exception e) {
					sr.setFlag(false);
					sr.setErrorCode("100002");
					sr.setErrorName("服务器地址无法访问！");
					sr.setJsMethod(jsMethod);
				}
				sendHandleMessage(msgWhat, sr, msg);
				dismiss();
			}

			@Override
			public void onError(VolleyError volleyError) {
				if (volleyError instanceof NetworkError) {
					sr.setFlag(false);
					sr.setErrorCode("100002");
					sr.setErrorName("服务器地址无法访问！");
				} else if (volleyError instanceof TimeoutError) {
					sr.setFlag(false);
					sr.setErrorCode("100003");
					sr.setErrorName("服务器连接超时，请检查网络！");
				} else if (volleyError instanceof ServerError) {
					sr.setFlag(false);
					sr.setErrorCode("100001");
					sr.setErrorName("服务端连接错误！");
				} else {
					sr.setFlag(false);
					sr.setErrorCode("100000");
					sr.setErrorName("未知的错误，请联系管理员！");
				}
				Log.d(TAG, "城市令结果: " + sr.getErrorName());
				sr.setJsMethod(jsMethod);
				sendHandleMessage(msgWhat, sr, msg);
				dismiss();
			}
		});
		}
	
	/**
	 * Does nothing when no dialog exists or it is not showing, so the repeated calls after
	 * delivery have no further effect.
	 */
	public void dismiss() {
		if (pDialog != null) {
			if (pDialog.isShow()) {
				pDialog.dismiss();
			}
		}
	}
	
	/**
	 * Updates the counter under the instance monitor and returns the new value; starting at 0,
	 * addShowCount returns 1 and a following subShowCount returns 0.
	 */
	private int addShowCount() {
		synchronized (this) {
			return ++mShowCount;
		}
	}

	private int subShowCount() {
		synchronized (this) {
			return --mShowCount;
		}
	}

	/** 
	 * 设置是否回调信息到handler
	 *	@param isShow
	 */
	private void setisShowDialog(boolean isShow) {
		// Setting false makes sendHandleMessage swallow the next result once.
		this.isHanlerBack = isShow;
	}
    /**
     * 添加到请求唯一值
     * @param what
     */
	private void addRequestKey(int what) {
		synchronized (requestKey) {
			mRequestKey.add(String.valueOf(what));
		}
	}
	/**
	 * 移除请求的唯一值
	 * @param what
	 */
	public void removeRequestKey(int what) {
		synchronized (requestKey) {
			mRequestKey.remove(String.valueOf(what));
		}
	}
	
	/**
	 * Synchronized on the instance so that a value written by the back-press handler is seen by
	 * readers on other threads.
	 */
	public synchronized int getmCancelWhat() {
		return mCancelWhat;
	}

	public synchronized void setmCancelWhat(int mCancelWhat) {
		this.mCancelWhat = mCancelWhat;
	}
	
	/**
	 * json 解包解析
	 * @param sr  返回数据结构
	 * @param rd  json报文
	 */
	private void resolutionJson(SoapResult sr, ResponseData rd) {
		// Decodes results shaped as responseHead plus body, where code "100100" means success.
		// Example: {"responseHead":{"code":"100100","message":"ok"},"body":{"a":1}} gives flag
		// true and data {"a":1}.
		String flag = null;
		String data = "";
		String result = "";
		if (com.iflytek.mobilex.utils.StringUtils.isNotBlank(rd.getResult())) {

			JsonParser parse = new JsonParser();
			JsonObject resultJson = parse.parse(rd.getResult().toString()).getAsJsonObject();
			
			JsonObject responseHead =  resultJson.getAsJsonObject("responseHead");

			if ("100100".equals(responseHead.get("code").getAsString())) {
				flag = "true";
			} else {
				flag = "false";
			}
			
			try {
				// A missing body makes get return null, the toString call throws, and data falls
				// back to an empty string.
				data = resultJson.get("body").toString();
			} catch (Exception e) {
				data = "";
			}
			
			try {
				// A missing message leaves result empty and only writes an error log line.
				JsonElement je = responseHead.get("message");
				if (je != null) {
					result = je.getAsString();
				} else {
					throw new RuntimeException();
				}
			} catch (Exception e) {
				Log.e("VolleyUtils", "msg not exit");
			}
		} else {// 返回数据为空
			// A blank result counts as failure, with a fixed message and no data.
			flag = "false";
			data = "";
			result = "请求错误";
		}
		if ("true".equals(flag)) {
			sr.setFlag(true);
			sr.setData(data);
			sr.setJsMethod(jsMethod);
		} else {
			sr.setFlag(false);
			sr.setErrorCode(flag);
			sr.setErrorName(result);
			sr.setJsMethod(jsMethod);
		}
	}
}
