/*
 * Bridges calls from a web page to native account handling. execute picks a branch by action name
 * and looks up the current account in the local store, using the userId kept by the application.
 * Each branch answers through the page's callback, opens a login or certification screen, or
 * clears the stored session fields. Screen results come back in onActivityResult under request
 * codes 100, 200 and 12345. Handler messages, including network replies from VolleyUtil, are
 * handled in handleMessage, which can also refresh the stored account and push it to a named
 * JavaScript function. pluginInitialize must run before execute, since it builds the Handler,
 * account store and network helper that the other methods use.
 */
package com.iflytek.cip.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.activity.CertifyConfirmActivity;
import com.iflytek.cip.activity.LoginActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.hybrid.plugin.bean.DeviceInfo;
import com.squareup.otto.BasicBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UserPlugin extends AbsPlugin implements android.os.Handler.Callback
{
	public static final String PLUGIN_NAME = "UserPlugin";
	public CIPApplication application;
	/**
	 * Handler whose callback is this plugin, so messages posted here and replies sent by
	 * VolleyUtil both end up in handleMessage.
	 */
	private Handler mHandler;
	public Gson gson;
	public CIPAccountDao cipAccountDao;
	/**
	 * Callback saved by the "login" and "unLogin" actions so that onActivityResult can answer it
	 * after the login screen closes; each such call replaces it.
	 */
	private CallbackContext callbackContext;
	private VolleyUtil mVolleyUtil;
	/**
	 * Event bus on which "exit_login" is posted once the session fields have been cleared.
	 */
	public BasicBus mBasicBus = MessageBus.getBusInstance();

	@Override
	protected void pluginInitialize()
	{
		super.pluginInitialize();
		this.gson          = new Gson();
		this.application   = (CIPApplication) activityInterface.getActivity().getApplication();
		this.cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
		// The Handler is created before VolleyUtil because the helper is given it to deliver its
		// replies.
		this.mHandler = new Handler(this);
		this.mVolleyUtil = new VolleyUtil(activityInterface.getActivity(),mHandler);
	}

	@Override
	public boolean execute(String action, String args,CallbackContext callbackContext) throws JSONException
	{
		// Looked up once per call, before the action is known, and shared by every branch that
		// reports or inspects the account.
		CIPAccount cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
		if ("getUser".equals(action))
		{
			if (application.isLogin())
			{
				callbackContext.success(gson.toJson(cipAccount));
			}else{
				// When no one is logged in the page gets an empty JSON object rather than an
				// error, so it still receives a parsable reply.
				callbackContext.success("{}");
			}
			return true;
		}
		else if (StringUtils.isEquals("isLogin", action))
		{
			if (application.isLogin())
			{
				callbackContext.success(gson.toJson(cipAccount));
			}
			else
			{
				Intent intent = new Intent(activityInterface.getActivity(), LoginActivity.class);
				// Request code 100 makes onActivityResult reload the page after a successful
				// login; this branch sends nothing to the callback itself.
				activityInterface.startActivityForResult(this, intent,100);
			}
			return true;
		}
		else if (StringUtils.isEquals("getData", action))
		{
			String area_bean = application.getString("area_bean");
			// The stored area JSON is parsed into AreaBean and serialised again, so only the
			// fields AreaBean declares reach the page.
			AreaBean areaBean = new Gson().fromJson(area_bean,AreaBean.class);
			callbackContext.success(new Gson().toJson(areaBean));

			// A second success carries the area code, built by concatenation: for example an
			// area_code of 340100 gives {"areaId":"340100"}.
			String area_code= "{\"areaId\":\"" +application.getString("area_code")+"\"}";
			callbackContext.success(area_code);
		    return true;
		}
		else if (StringUtils.isEquals("getDevice", action))
		{
			// The device lookup is deferred to handleMessage as message 12401, with the callback
			// as the message object; the reply goes out as a JavaScript call on the WebView, not
			// through success.
			Message msg = new Message();
			msg.what = 12401;
			msg.obj = callbackContext;
			mHandler.sendMessage(msg);
			return true;
		}
		else if (StringUtils.isEquals("userInvalid", action))
		{
			// Session fields are cleared only when someone is logged in. Unlike unLogin, this
			// branch leaves the token in place and posts "exit_login" through handler message 6666
			// instead of posting it directly.
			if (application.isLogin())
			{
				application.setString("userPhone","");
				application.setString("user_certify","");
				application.setString("loginName","");
				application.setString("userId","");
				application.setString("is_volunteer","");
				application.setString("positionX","");
				application.setString("positionY","");
				application.setString("invite_code","");
				mHandler.sendEmptyMessage(6666);
			}

			return true;
		}
		else if (StringUtils.isEquals("isAuth", action))
		{
			if (application.isLogin())
			{
					// AUTH_STATUS "1" succeeds with "{}" and "0" only shows a toast. "2", "4" and
					// "-1" show a toast and open the certification screen with code 200, which
					// reloads the page when it returns. Any other status sends nothing.
					if("1".equals(cipAccount.getAUTH_STATUS())){
						callbackContext.success("{}");
					}else if("0".equals(cipAccount.getAUTH_STATUS())){
						BaseToast.showToastNotRepeat(activityInterface.getActivity(), "该服务需实名，您的实名认证审核中，请稍候！", 2000);
					}else if("2".equals(cipAccount.getAUTH_STATUS())){
						BaseToast.showToastNotRepeat(activityInterface.getActivity(), "该服务需实名，您的实名认证失败，请重新认证！", 2000);
						Intent intent = new Intent(activityInterface.getActivity(), CertifyConfirmActivity.class);
						activityInterface.startActivityForResult(this, intent,200);
					}else if("4".equals(cipAccount.getAUTH_STATUS())){
						BaseToast.showToastNotRepeat(activityInterface.getActivity(), "该服务需实名，您的实名认证已过期，请重新认证！", 2000);
						Intent intent = new Intent(activityInterface.getActivity(), CertifyConfirmActivity.class);
						activityInterface.startActivityForResult(this, intent,200);
					}else if("-1".equals(cipAccount.getAUTH_STATUS())){
						BaseToast.showToastNotRepeat(activityInterface.getActivity(), "该服务需要实名，请认证！", 2000);
						Intent intent = new Intent(activityInterface.getActivity(), CertifyConfirmActivity.class);
						activityInterface.startActivityForResult(this, intent,200);
					}
			}else{
				// Not logged in: shows a toast and opens login with request code 100, which
				// reloads the page once login succeeds.
				BaseToast.showToastNotRepeat(activityInterface.getActivity(), "请登录", 2000);
				Intent intent = new Intent(activityInterface.getActivity(), LoginActivity.class);
				activityInterface.startActivityForResult(this, intent,100);
			}
			return true;
		}
		else if("refreshUser".equals(action))
		{
			if (application.isLogin())
			{
				callbackContext.success(gson.toJson(cipAccount));
			}else{
				callbackContext.success("{}");
			}
			return true;
		}
		else if ("login".equals(action))
		{
			if (application.isLogin())
			{
				// Already logged in, so the page is answered at once with {"token": ...} taken
				// from the application store.
				Map<String, String> jsonMap = new HashMap<>();
				jsonMap.put("token",application.getString("token"));
				String json = new Gson().toJson(jsonMap);
				PluginResult rescult = new PluginResult(Result.SUCCESS, json);
				// Keeping the callback open lets the same page-side callback receive further
				// results later.
				rescult.setKeepCallback(true);
				callbackContext.sendPluginResult(rescult);
				return true;
			}
			else
			{
				Intent intent = new Intent(activityInterface.getActivity(), LoginActivity.class);
				// The request code is sent as an extra as well. The callback is saved first so
				// that onActivityResult can send the token once login returns RESULT_OK.
				intent.putExtra("requestCode",12345);
				this.callbackContext = callbackContext;
				activityInterface.startActivityForResult(this, intent,12345);
				return true;
			}
		}
		else if ("unLogin".equals(action))
		{
			// The callback is stored but no reply is sent. When logged in, the session fields,
			// token included, are cleared and "exit_login" is posted straight on the bus.
			this.callbackContext = callbackContext;
			if (application.isLogin())
			{
				application.setString("userPhone","");
				application.setString("user_certify","");
				application.setString("loginName","");
				application.setString("userId","");
				application.setString("is_volunteer","");
				application.setString("positionX","");
				application.setString("positionY","");
				application.setString("invite_code","");
				application.setString("token","");
				mBasicBus.post("exit_login");
			}
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Activity activity = activityInterface.getActivity();
		// Only a RESULT_OK reloads after login (code 100) or resumes a pending login callback
		// (code 12345). The 12345 branch depends on the callback saved by the "login" action.
		if (Activity.RESULT_OK == resultCode)
		{
			if (requestCode == 100)
			{
				webView.reload();
			}
			else if (requestCode == 12345 && callbackContext != null)
			{
				// Sends the same {"token": ...} shape as the already-logged-in branch of "login",
				// so the page handles both paths alike.
				Map<String, String> jsonMap = new HashMap<>();
				jsonMap.put("token",application.getString("token"));
				PluginResult rescult = new PluginResult(Result.SUCCESS, new Gson().toJson(jsonMap));
				rescult.setKeepCallback(true);
				callbackContext.sendPluginResult(rescult);
			}
		}

		// Code 200 reloads whatever the result code is, so the page re-checks certification even
		// if the user left that screen without finishing.
		if (requestCode == 200)
		{
			webView.reload();
		}

	}

	/**
	 * Starts a network request carrying the account's token. VolleyUtil is given what 4099, so its
	 * reply lands in handleMessage case 4099, along with jsMethod as the JavaScript function to
	 * call with the refreshed account.
	 */
	private void getCertifyInfo(CIPAccount cipAccount, String jsMethod)
	{
		Map<String, String> dataMap = new HashMap<>();
		dataMap.put("token", cipAccount.getToken());
		mVolleyUtil.init("5eaaef1ea4dd48258e28910ab8b42ae6", dataMap, 4099, false, false, "", jsMethod);
	}

	@Override
	public boolean handleMessage(Message message)
	{
		// A message whose what equals VolleyUtil's cancel marker is dropped once, and the marker
		// is reset to -1 so later messages with that code are handled again.
		if (mVolleyUtil != null&&mVolleyUtil.getmCancelWhat() == message.what)
		{
			mVolleyUtil.setmCancelWhat(-1);
			return false;
		}
		else
		{
			switch (message.what)
			{
				case 6666:
					// The plugin registers with the bus only around the post and unregisters
					// straight after.
					mBasicBus.register(this);
					mBasicBus.post("exit_login");
					mBasicBus.unregister(this);
					break;
				case 12401:
				{
					CallbackContext callbackContext = (CallbackContext) message.obj;
					Map<String, String> jsonMap = new HashMap<>();
					// The device UUID is wrapped as {"deviceId": ...} and delivered by loading a
					// JavaScript call built from the callback id.
					jsonMap.put("deviceId", DeviceInfo.getDefaultDeviceInfo(activityInterface.getActivity()).getUUID());
					webView.loadUrl(CommUtil.formatCrossJsMethod(callbackContext.getCallbackId(), jsonMap));
					break;
				}
				case 4099:
					// On a successful reply with non-blank data, the top-level fields overwrite
					// the account stored for the current userId.
					SoapResult mAuthResult = (SoapResult) message.obj;
					String userId=application.getString("userId","");
					CIPAccount cipAccountinfo=cipAccountDao.getAccountByUserId(userId);
					if (mAuthResult.isFlag())
					{
						String authStr = mAuthResult.getData();
						if(StringUtils.isNotBlank(authStr)){
							JsonObject jo = new JsonParser().parse(mAuthResult.getData()).getAsJsonObject();
							JsonObject extInfo=jo.getAsJsonObject("extInfo");

							cipAccountinfo.setDid(jo.get("did").getAsString());
							cipAccountinfo.setId(jo.get("id").getAsString());
							cipAccountinfo.setLoginName(jo.get("loginName").getAsString());
							cipAccountinfo.setName(jo.get("name").getAsString());
							cipAccountinfo.setNickName(jo.get("nickName").getAsString());
							cipAccountinfo.setPassword(jo.get("password").getAsString());
							cipAccountinfo.setPhotoUrl(jo.get("photoUrl").getAsString());
							cipAccountinfo.setSfzh(jo.get("sfzh").getAsString());
							cipAccountinfo.setToken(jo.get("token").getAsString());

							// Each extInfo field is copied only when it is present and non-empty,
							// so a blank value keeps the old one. For example, extInfo {"SEX":""}
							// leaves SEX unchanged while {"SEX":"1"} sets it.
							if (extInfo != null) {
								if (extInfo.get("USER_ID") != null && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())) {
									cipAccountinfo.setUSER_ID(extInfo.get("USER_ID").getAsString());
								}

								if (extInfo.get("USER_TYPE") != null && !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())) {
									cipAccountinfo.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
								}

								if (extInfo.get("MOBILE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())) {
									cipAccountinfo.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
								}
								if (extInfo.get("AUTHENTICATE_LEVEL") != null && !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())) {
									cipAccountinfo.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
								}
								if (extInfo.get("REALNAME_CODE") != null && !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())) {
									cipAccountinfo.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
								}
								if (extInfo.get("SEX") != null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString())) {
									cipAccountinfo.setSEX(extInfo.get("SEX").getAsString());
								}
								if (extInfo.get("AREA_CODE") != null && !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())) {
									cipAccountinfo.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
								}
								if (extInfo.get("AUTH_STATUS") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())) {
									cipAccountinfo.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
								}
								if (extInfo.get("INVITED_CODE") != null && !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())) {
									cipAccountinfo.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
								}
								if (extInfo.get("LATITUDE") != null && !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())) {
									cipAccountinfo.setLATITUDE(extInfo.get("LATITUDE").getAsString());
								}
								if (extInfo.get("LONGITUDE") != null && !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())) {
									cipAccountinfo.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
								}
								if (extInfo.get("RESIDENCE_FULL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())) {
									cipAccountinfo.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
								}
								if (extInfo.get("RESIDENCE_DETAIL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())) {
									cipAccountinfo.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
								}
								if (extInfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())) {
									cipAccountinfo.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
								}
								if (extInfo.get("HAND_PHOTO_URL") != null && !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())) {
									cipAccountinfo.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
								}
								if (extInfo.get("IDCARD_BACK_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())) {
									cipAccountinfo.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
								}
								if (extInfo.get("IDCARD_FRONT_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())) {
									cipAccountinfo.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
								}
								// The two *_ALL fields use toString, which stores the raw JSON
								// text, such as an array or a quoted string, rather than a plain
								// string value.
								if (extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())) {
									cipAccountinfo.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
								}
								if (extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())) {
									cipAccountinfo.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
								}

								// The cached certification status and the refresh flag are updated
								// only when extInfo was present.
								application.setString("user_certify",cipAccountinfo.getAUTH_STATUS());
								application.setIsRefresh("isRefreshUser",true);
							}
							// The account is saved and then read back, so the page receives it in
							// its stored form, passed to the JavaScript function named by the
							// request.
							cipAccountDao.saveOrUpdateAccount(cipAccountinfo);
							CIPAccount cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
							webView.loadUrl(CommUtil.formatCrossJsMethod(mAuthResult.getJsMethod(), gson.toJson(cipAccount)));
						}
					}
					break;
			}
		}
		return false;
	}

}
