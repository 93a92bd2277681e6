/*
 * Connects a hybrid web page to the native screen that hosts it. The page calls execute with an
 * action name and JSON arguments, and execute returns true for each action it knows. The two login
 * actions store the given token in application state and in the "cross_prefers" preferences, then
 * hand it back to the launching activity and finish. onClickLogin sends a login request through
 * VolleyUtil, and the reply comes back through the Handler as message 8198. handleMessage turns
 * the reply JSON into a CIPAccount, saves it, and posts the stored record on the bus.
 * pluginInitialize must run first because it creates the activity, application, DAO and handler
 * references that the other methods use.
 */
package com.iflytek.cip.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.uaac.UccpWebInterface;
import com.squareup.otto.BasicBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UccpWebPlugin extends AbsPlugin implements Handler.Callback {
	/**
	 * Built with this plugin as its callback, so every Message that VolleyUtil sends ends up in
	 * handleMessage, on the thread whose looper was current when pluginInitialize ran.
	 */
	private Handler mHandler;
	private Activity mActivity;
	private VolleyUtil mVolleyUtil;
	/**
	 * The bus is shared through MessageBus, so subscribers elsewhere in the app receive the
	 * account that handleMessage posts.
	 */
	public BasicBus mBasicBus = MessageBus.getBusInstance();
	public Gson gson;
	/**
	 * Holds the token from the most recent personLogin or legalLogin call; each login overwrites
	 * it.
	 */
	public String token;
	public com.iflytek.cip.dao.CIPAccountDao cipAccountDao;
	public CIPApplication application;
	/**
	 * Reassigned at the start of every execute call, so it stays null until the first call.
	 */
	private SharedPreferences sp;
	public static final String WEB = "http://fy.ahzwfw.gov.cn/";
	/**
	 * Always ends up as "bsdt-mine", because URLEncoder leaves letters and '-' unchanged.
	 */
	private String reUrl = null;
	/**
	 * The field is static, so every plugin instance shares the single callback set through
	 * setCallBack.
	 */
	private static UccpWebInterface mUccpWebInterface;

	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		gson = new Gson();
		mHandler = new Handler(this);
		mActivity = activityInterface.getActivity();
		application = (CIPApplication) activityInterface.getActivity()
				.getApplication();
		cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
		// VolleyUtil gets mHandler, so request results arrive as Messages that handleMessage
		// routes by their what code.
		mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
	}

	public static void setCallBack(UccpWebInterface callBack) {
		mUccpWebInterface = callBack;
	}

	@Override
	public boolean onOverrideUrlLoading(String url) {
		boolean baseLoading = false;
		if (url.startsWith("alipays:") || url.startsWith("alipay")) {
			try {
				activityInterface
						.getActivity()
						.startActivity(
								new Intent(Intent.ACTION_VIEW,
										Uri.parse(url)));
			} catch (Exception e) {
			}
			return true;
		}
		baseLoading = super.onOverrideUrlLoading(url);
		return baseLoading;
	}

	@Override
	public boolean execute(String action, String rawArgs,
			CallbackContext callbackContext) throws JSONException {
		Log.d("action", action);
		JSONObject msg = new JSONObject(rawArgs);
		sp = mActivity.getSharedPreferences("cross_prefers", mActivity.MODE_PRIVATE);
		boolean ret = false;
		// 个人登陆
		if (TextUtils.equals("personLogin", action)) {
			ret = true;
			// getString throws JSONException when "token" is missing, and this happens before
			// anything is stored or the activity finishes.
			token = msg.getString("token");
			application.setString("token", msg.getString("token"));
			SharedPreferences.Editor e = sp.edit();
			e.putString("token", token);
			// commit writes synchronously, so the token is on disk before finish() closes the
			// activity.
			e.commit();
			try {
				reUrl = URLEncoder.encode("bsdt-mine", "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			Intent intent = new Intent();
			intent.putExtra("token", token);
			// Type "1" marks a personal login in the result; the legal-person branch sends "2"
			// instead.
			intent.putExtra("type", "1");
			// reUrl is added only when the launching intent carried the boolean extra "flag" set
			// to true; if the extra is absent it defaults to false.
			if (activityInterface.getActivity().getIntent()
					.getBooleanExtra("flag", false)) {
				intent.putExtra("reUrl", reUrl);
			}
			// The caller receives result code 1234 together with this intent in its
			// onActivityResult, then the screen closes.
			activityInterface.getActivity().setResult(1234, intent);
			activityInterface.getActivity().finish();
		}
		// 法人登陆
		else if (TextUtils.equals("legalLogin", action)) {
			ret = true;
			token = msg.getString("token");
			token = msg.getString("token");
			// Shares the personal-login flow step for step; only the type extra differs.
			application.setString("token", msg.getString("token"));
			SharedPreferences.Editor e = sp.edit();
			e.putString("token", token);
			e.commit();
			try {
				reUrl = URLEncoder.encode("bsdt-mine", "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			Intent intent = new Intent();
			intent.putExtra("token", token);
			intent.putExtra("type", "2");
			if (activityInterface.getActivity().getIntent()
					.getBooleanExtra("flag", false)) {
				intent.putExtra("reUrl", reUrl);
			}
			activityInterface.getActivity().setResult(1234, intent);
			activityInterface.getActivity().finish();
		}
		// 个人首页
		else if (TextUtils.equals("personIndex", action)) {
			ret = true;
		}
		// 个人安全评分
		else if (TextUtils.equals("personSafeScore", action)) {
			ret = true;
		}
		// 个人消息中心
		else if (TextUtils.equals("personMsg", action)) {
			ret = true;
		}
		// 个人实名认证
		else if (TextUtils.equals("personReal", action)) {
			ret = true;
		}
		// 法人首页
		else if (TextUtils.equals("legalIndexl", action)) {
			ret = true;
		}
		// 法人安全评分
		else if (TextUtils.equals("legalSafeScore", action)) {
			ret = true;
		}
		// 法人消息中心
		else if (TextUtils.equals("legalMsg", action)) {
			ret = true;
		}
		// 法人实名认证
		else if (TextUtils.equals("legalReal", action)) {
			ret = true;
		}
		// 个人注册
		else if (TextUtils.equals("personRegist", action)) {
			ret = true;
		}
		// 法人注册
		else if (TextUtils.equals("legaRegister", action)) {
			ret = true;
		}
		// 个人基础缩略信息
		else if (TextUtils.equals("personBaseVerifySm", action)) {
			ret = true;
		}
		// 个人实名图片缩略信息
		else if (TextUtils.equals("personPhotoVerifySm", action)) {
			ret = true;
		}
		// 法人实名图片缩略信息
		else if (TextUtils.equals("legalPhotoVerifySm", action)) {
			ret = true;
		}
		// 返回
		else if (TextUtils.equals("onBack", action)) {
			ret = true;
			// Finishes without calling setResult, so the caller gets whatever result was set
			// earlier, or RESULT_CANCELED if none was.
			activityInterface.getActivity().finish();
		}
		// 提示信息
		else if (TextUtils.equals("failMsg", action)) {
			ret = true;
			// The "msg" key must be present, or getString throws JSONException.
			String hintMsg = msg.getString("msg");
		}
		// 设置密码确认
		else if (TextUtils.equals("pwdConfirm", action)) {
			ret = true;
		}//文件路径
		else if (TextUtils.equals("filePath", action)){
			  ret = true;
			  // The "path" value is only printed to standard output.
			  String  filepath= msg.getString("path");
			System.out.println("path :"+ filepath);
		}
		 else if(TextUtils.equals("otherLogin", action)) {
			 ret = true;
			 // The type must be present. Values "0", "1" and "2" each print a label, and any other
			 // value reaches default and does nothing.
			 String  type= msg.getString("type");
			 Intent intent1 = new Intent();
				switch (type) {
				case "0"://qq登录
					System.out.println("qq登录");
					break;
				case "1"://微信登录
					System.out.println("微信登录");
					break;
				case "2"://支付宝登录
					System.out.println("支付宝登录");
					break;
				default:
					break;
				}
		}
		return ret;
	}

	/**
	 * 登陆
	 * 
	 * @param type
	 * @param token
	 * @param jsMethod
	 */
	private void onClickLogin(String type, String token, String jsMethod) {
		// Builds loginInfo as a JSON object. For example, type "1" with token "abc" and no stored
		// device id gives token "abc", type "1", did "" and dvcType "0". Key order is not fixed,
		// since a HashMap is used.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("token", token);
		dataMap.put("type", type);
		dataMap.put("did", application.getString("did", ""));
		dataMap.put("dvcType", "0");

		Map<String, String> paMap = new HashMap<String, String>();
		paMap.put("loginInfo", new Gson().toJson(dataMap));
		// Request code 8198 is the what value that handleMessage switches on to process the reply.
		mVolleyUtil.init("739be3fb0dcb4e64b54c2878c6fc9090", paMap, 8198, false, false,
				"登录中...", jsMethod);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A message whose what equals VolleyUtil's current cancel code is dropped and the code is
		// reset to -1, so only that one reply is discarded. This check runs before the switch.
		if (null != mVolleyUtil && mVolleyUtil.getmCancelWhat() == msg.what) {
			mVolleyUtil.setmCancelWhat(-1);
			return false;
		}
		// The method returns false in every case, so Handler still goes on to its own
		// handleMessage after this callback.
		switch (msg.what) {
		case 8198:
			SoapResult soapResult = (SoapResult) msg.obj;
			// Parsing runs only when the result flag is true and data is non-null. A failed result
			// does nothing here, and a successful one without data shows a toast.
			if (soapResult.isFlag()) {
				if (soapResult.getData() != null) {
					JsonParser jp = new JsonParser();
					JsonElement je = jp.parse(soapResult.getData());
					JsonObject jo = je.getAsJsonObject();
					// The reply must contain an "extInfo" object; the field checks below read from
					// it without a null check.
					JsonObject extInfo = jo.getAsJsonObject("extInfo");
					CIPAccount cipAccount = new CIPAccount();
					// Each of these top-level keys must be present with a primitive value, or get
					// returns null and the chained getAsString throws.
					cipAccount.setDid(jo.get("did").getAsString());
					cipAccount.setId(jo.get("id").getAsString());
					cipAccount.setLoginName(jo.get("loginName").getAsString());
					cipAccount.setName(jo.get("name").getAsString());
					cipAccount.setNickName(jo.get("nickName").getAsString());
					cipAccount.setPassword(jo.get("password").getAsString());
					cipAccount.setPhotoUrl(jo.get("photoUrl").getAsString());
					cipAccount.setSfzh(jo.get("sfzh").getAsString());
					cipAccount.setToken(jo.get("token").getAsString());
					// Utoken is the token stored by a login action, not the token in the reply.
					cipAccount.setUtoken(application.getString("token"));
					// Each extInfo field is copied only when the key exists and its string value
					// is non-empty, so missing fields keep the CIPAccount defaults.
					if (extInfo.get("USER_ID") != null
							&& !TextUtils.isEmpty(extInfo.get("USER_ID")
									.getAsString())) {
						cipAccount.setUSER_ID(extInfo.get("USER_ID")
								.getAsString());
					}
					if (extInfo.get("USER_TYPE") != null
							&& !TextUtils.isEmpty(extInfo.get("USER_TYPE")
									.getAsString())) {
						cipAccount.setUSER_TYPE(extInfo.get("USER_TYPE")
								.getAsString());
					}
					if (extInfo.get("MOBILE_PHONE") != null
							&& !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE")
									.getAsString())) {
						cipAccount.setMOBILE_PHONE(extInfo
								.get("MOBILE_PHONE").getAsString());
					}
					if (extInfo.get("AUTHENTICATE_LEVEL") != null
							&& !TextUtils.isEmpty(extInfo.get(
									"AUTHENTICATE_LEVEL").getAsString())) {
						cipAccount.setAUTHENTICATE_LEVEL(extInfo.get(
								"AUTHENTICATE_LEVEL").getAsString());
					}
					if (extInfo.get("REALNAME_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("REALNAME_CODE")
									.getAsString())) {
						cipAccount.setREALNAME_CODE(extInfo.get(
								"REALNAME_CODE").getAsString());
					}
					if (extInfo.get("SEX") != null
							&& !TextUtils.isEmpty(extInfo.get("SEX")
									.getAsString())) {
						cipAccount.setSEX(extInfo.get("SEX").getAsString());
					}
					if (extInfo.get("AREA_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("AREA_CODE")
									.getAsString())) {
						cipAccount.setAREA_CODE(extInfo.get("AREA_CODE")
								.getAsString());
					}
					if (extInfo.get("AUTH_STATUS") != null
							&& !TextUtils.isEmpty(extInfo.get("AUTH_STATUS")
									.getAsString())) {
						cipAccount.setAUTH_STATUS(extInfo.get("AUTH_STATUS")
								.getAsString());

					}
					if (extInfo.get("INVITED_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("INVITED_CODE")
									.getAsString())) {
						cipAccount.setINVITED_CODE(extInfo.get("INVITED_CODE")
								.getAsString());
					}
					if (extInfo.get("LATITUDE") != null
							&& !TextUtils.isEmpty(extInfo.get("LATITUDE")
									.getAsString())) {
						cipAccount.setLATITUDE(extInfo.get("LATITUDE")
								.getAsString());
					}
					if (extInfo.get("LONGITUDE") != null
							&& !TextUtils.isEmpty(extInfo.get("LONGITUDE")
									.getAsString())) {
						cipAccount.setLONGITUDE(extInfo.get("LONGITUDE")
								.getAsString());
					}
					if (extInfo.get("RESIDENCE_FULL") != null
							&& !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL")
									.getAsString())) {
						cipAccount.setRESIDENCE_FULL(extInfo.get(
								"RESIDENCE_FULL").getAsString());
					}
					if (extInfo.get("RESIDENCE_DETAIL") != null
							&& !TextUtils.isEmpty(extInfo.get(
									"RESIDENCE_DETAIL").getAsString())) {
						cipAccount.setRESIDENCE_DETAIL(extInfo.get(
								"RESIDENCE_DETAIL").getAsString());
					}
					if (extInfo.get("AUTH_TYPE") != null
							&& !TextUtils.isEmpty(extInfo.get("AUTH_TYPE")
									.getAsString())) {
						cipAccount.setAUTH_TYPE(extInfo.get("AUTH_TYPE")
								.getAsString());
					}
					if (extInfo.get("HAND_PHOTO_URL") != null
							&& !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())) {
						cipAccount.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL")
								.getAsString());
					}
					if (extInfo.get("IDCARD_BACK_URL") != null
							&& !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())) {
						cipAccount.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL")
								.getAsString());
					}
					if (extInfo.get("IDCARD_FRONT_URL") != null
							&& !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())) {
						cipAccount.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL")
								.getAsString());
					}

					if (extInfo.get("AUTH_STATUS_ALL") != null
							&& !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())) {
						cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL")
								.toString());
					}

					if (extInfo.get("AUTH_TYPE_ALL") != null
							&& !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())) {
						cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL")
								.toString());
					}

					if (extInfo.get("LEGAL_PERSON_TYPE") != null
							&& !TextUtils.isEmpty(extInfo.get("LEGAL_PERSON_TYPE").toString())) {
						cipAccount.setLEGAL_PERSON_TYPE(extInfo.get("LEGAL_PERSON_TYPE")
								.toString());
					}

					if (extInfo.get("LEGAL_REPRESENTATIVE_IDCARD") != null
							&& !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString())) {
						cipAccount.setLEGAL_REPRESENTATIVE_IDCARD(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD")
								.toString());
					}

					if (extInfo.get("LEGAL_REPRESENTATIVE_NAME") != null
							&& !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_NAME").toString())) {
						// The check uses JSON text while the stored value uses getAsString, so a
						// string value is saved without its quotes.
						cipAccount.setLEGAL_REPRESENTATIVE_NAME(extInfo.get("LEGAL_REPRESENTATIVE_NAME")
								.getAsString());
					}

					// When present, the nickName inside extInfo replaces the top-level nickName
					// set earlier.
					if (extInfo.get("nickName") != null
							&& !TextUtils.isEmpty(extInfo.get("nickName").toString())) {
						cipAccount.setNickName(extInfo.get("nickName")
								.getAsString());
					}


					if (extInfo.get("OFFICE_PHONE") != null
							&& !TextUtils.isEmpty(extInfo.get("OFFICE_PHONE").toString())) {
						cipAccount.setOFFICE_PHONE(extInfo.get("OFFICE_PHONE")
								.getAsString());
					}
					if (extInfo.get("ORG_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("ORG_CODE").toString())) {
						cipAccount.setORG_CODE(extInfo.get("ORG_CODE")
								.getAsString());
					}
					if (extInfo.get("TAX_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("TAX_CODE").toString())) {
						cipAccount.setTAX_CODE(extInfo.get("TAX_CODE")
								.getAsString());
					}
					if (extInfo.get("USC_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("USC_CODE").toString())) {
						cipAccount.setUSC_CODE(extInfo.get("USC_CODE")
								.getAsString());
					}
					if (extInfo.get("AIC_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("AIC_CODE").toString())) {
						cipAccount.setAIC_CODE(extInfo.get("AIC_CODE")
								.getAsString());
					}
					if (extInfo.get("OTHER_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("OTHER_CODE").toString())) {
						cipAccount.setOTHER_CODE(extInfo.get("OTHER_CODE")
								.getAsString());
					}
					// Reply keys do not match setter names here: EMAIL, ORG_TYPE_NAME and
					// FOUND_TIME fill the company email, company type and build time fields.
					if (extInfo.get("EMAIL") != null
							&& !TextUtils.isEmpty(extInfo.get("EMAIL").toString())) {
						cipAccount.setCOMPANY_EMIAL(extInfo.get("EMAIL")
								.getAsString());
					}

					if (extInfo.get("ORG_TYPE_NAME") != null
							&& !TextUtils.isEmpty(extInfo.get("ORG_TYPE_NAME").toString())) {
						cipAccount.setCOMPANY_TYPE(extInfo.get("ORG_TYPE_NAME")
								.getAsString());
					}
					if (extInfo.get("FOUND_TIME") != null
							&& !TextUtils.isEmpty(extInfo.get("FOUND_TIME").toString())) {
						cipAccount.setBUILD_TIME(extInfo.get("FOUND_TIME")
								.getAsString());
					}
					if (extInfo.get("LAST_LOGINTIME") != null
							&& !TextUtils.isEmpty(extInfo.get("LAST_LOGINTIME").toString())) {
						cipAccount.setLAST_LOGIN_TIME(extInfo.get("LAST_LOGINTIME")
								.getAsString());
					}
					// If "id" is empty, the userId already stored in application stays in place,
					// and the lookups below use it.
					if (!TextUtils.isEmpty(jo.get("id").getAsString())) {
						application.setString("userId", jo.get("id")
								.getAsString());
					}
					if (!TextUtils.isEmpty(jo.get("loginName").getAsString())) {
						application.setString("loginName",
								jo.get("loginName").getAsString());
					}
					// isNotBlank also rejects a phone value made only of whitespace, unlike the
					// isEmpty checks above.
					if (StringUtils.isNotBlank(jo.get("phone").getAsString())) {
						application.setString("userPhone",
								jo.get("phone").getAsString());
					}
					// user_certify is updated only when extInfo supplied a non-empty AUTH_STATUS.
					if (!TextUtils.isEmpty(cipAccount.getAUTH_STATUS())) {
						application.setString("user_certify",
								cipAccount.getAUTH_STATUS());
					}

					// Must run after userId is stored above. It reads any existing record for that
					// user so its isShow setting survives the overwrite that follows.
					CIPAccount tempc = cipAccountDao
							.getAccountByUserId(application.getString("userId"));
					if (tempc != null) {
						cipAccount.setIsShow( tempc
								.getIsShow());
					}

					// 更新CIPAccount
					cipAccountDao.saveOrUpdateAccount(cipAccount);
					cipAccountDao.getAccountList();
					// Subscribers are given the record as read back from the DAO, not the object
					// built above.
					CIPAccount loggedAccount = cipAccountDao
							.getAccountByUserId(application.getString("userId"));
					String currentToken = loggedAccount.getToken();
					mBasicBus.post(loggedAccount);
					// Sets the "isRefresh" flag in application state after the account is saved.
					application.setIsRefresh("isRefresh", true);
				} else {
					// Shown for 2000 ms when a successful result carries no data;
					// showToastNotRepeat is used for this toast.
					BaseToast.showToastNotRepeat(activityInterface.getActivity(), "获取用户信息失败", 2000);
				}
			}
			// Messages with any other what value fall through the switch without effect.
			break;
		}
		return false;
	}
}
