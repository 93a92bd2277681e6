/*
 * Completes a third-party login: the screen collects a phone number and an SMS code and sends
 * them, with the openId and thirdType extras it was started with, to get an account. Tapping the
 * send button requests a code and starts a 120-second countdown. A cached timestamp blocks further
 * sends for 15 minutes once five online sends have been made in this screen. Every network reply
 * comes back as a SoapResult in handleMessage, which switches on the number passed with each
 * request (12377, 8199 or 40979). A successful login is saved through the account DAO and
 * application settings, posted on the shared bus, and the activity closes with RESULT_OK; error
 * code 20010 opens a popup that can repeat the login with forceBind set to 2.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.ExitPopupwindow;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.squareup.otto.BasicBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录补充手机号码
 */
public class CompletePhoneActivity extends BaseActivity implements Handler.Callback,View.OnClickListener{

	private final static String TAG = CompletePhoneActivity.class
			.getSimpleName();
	private LinearLayout mLlBack;//返回
	private EditText mEdtPhone; // 手机号
	private EditText mEdtCode; // 验证码
	private Button mBtnLogin; // 登录
	private Button mTvSend; // 获取验证码
	/**
	 * Kept in a field so that a second 20010 reply, arriving while this popup is still showing,
	 * does not open another one.
	 */
	private ExitPopupwindow exitLoginDialog; // 强制绑定对话框
	private Handler handler;
	private VolleyUtil mVolleyUtil;
	/**
	 * Created on the first send and then reused, so each later send restarts this same countdown
	 * instead of making a new one.
	 */
	private CountDownTimer mTimer = null;
	/**
	 * The countdown lasts 120000 ms and ticks every 1000 ms, so the send button counts down about
	 * 120 seconds.
	 */
	private final int TOTAL_TIME = 120*1000;
	private int certifyState = -1;
	private CIPApplication application;
	private LoadingDialog pDialog;
	private CIPAccountDao cipAccountDao;
	/**
	 * openId and thirdType are read from the launching intent and sent unchanged in every
	 * thirdLogin request.
	 */
	private String openId;
	private String thirdType;
	/**
	 * This store holds the lockout timestamp under DATA_CACHE_FOR_FAST_CODE, separately from
	 * errorCount, which lives only in this activity instance.
	 */
	private DataCacheUtils mDataCacheUtils;
	/**
	 * Key for the send lockout time, kept as the decimal text of System.currentTimeMillis() and
	 * written when the send count reaches five.
	 */
	private static final String DATA_CACHE_FOR_FAST_CODE = "data_cache_for_fast_code";
	private ImageUtil imageUtil; // 图片工具类
	private RelativeLayout codeBg;
	/**
	 * Counts code requests sent while online. Reaching 5 writes the lockout timestamp, and the
	 * next allowed click resets it to 0 before counting again.
	 */
	private int errorCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_phone);
		// initView must run before txtChangeLisnter at the end of onCreate, because the watchers
		// attach to the fields it looks up.
		initView();
		mDataCacheUtils = DataCacheUtils.getAppConfig(getApplicationContext());
		// mBasicBus is set by its field initializer, which runs before onCreate, so it is ready
		// here even though it is declared further down; onDestroy unregisters it.
		mBasicBus.register(this);
		application = (CIPApplication) getApplication();
		Intent intent = getIntent();
		if(intent!=null){
			// Both extras stay null if the launcher left them out, and nothing here checks them
			// before thirdLogin sends them.
			openId = getIntent().getStringExtra("openId");
			thirdType = getIntent().getStringExtra("thirdType");
		}
		cipAccountDao = new CIPAccountDao(this);
		imageUtil = new ImageUtil();
		// The handler calls back handleMessage on this activity, and mVolleyUtil is built with it;
		// handleMessage switches on the same numbers passed to init and initNoAuth.
		handler = new Handler(this);
		// pDialog is shown only by login and is closed by dismiss when an error reply arrives.
		pDialog = new LoadingDialog(this, "登录中...");
		mVolleyUtil = new VolleyUtil(this, handler);
		txtChangeLisnter();
	}

	/**
	 * Looks up the views and registers this activity as click listener for back, login and send;
	 * onClick tells them apart by view id.
	 */
	private void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mLlBack.setOnClickListener(this);
		mEdtPhone = (EditText) findViewById(R.id.edt_number);
		mEdtCode = (EditText) findViewById(R.id.edt_code);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(this);
		mTvSend = (Button) findViewById(R.id.tv_send_code);
		mTvSend.setOnClickListener(this);
		codeBg = (RelativeLayout) findViewById(R.id.code_bg);
	}

	/**
	 * 文本改变监听器
	 */
	private void txtChangeLisnter() {
		// 手机号输入框
		mEdtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs after every edit of either field, so the login button always reflects both
				// inputs.
				checkRegistClickable();
			}
		});
		// 验证码输入框
		mEdtCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				checkRegistClickable();
			}
		});
	}

	/**
	 * 判断登录按钮是否可以点击
	 */
	private void checkRegistClickable() {
		// Enables login only when both fields hold non-whitespace text. Format and length are
		// checked later in onClick, so a 3-digit code still enables the button.
		if (StringUtils.isNotBlank(mEdtPhone.getText().toString())
				&& StringUtils.isNotBlank(mEdtCode.getText().toString())) {
			mBtnLogin.setBackgroundResource(R.drawable.btn_selector);
			mBtnLogin.setEnabled(true);
			mBtnLogin.setClickable(true);
		} else {
			mBtnLogin.setBackgroundResource(R.drawable.bg_login_btn_unable);
			mBtnLogin.setClickable(false);
			mBtnLogin.setEnabled(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.tv_send_code:
			// The last lockout time in ms, as text. A missing or empty value becomes 0, which is
			// always more than 15 minutes in the past.
			String tempTime = mDataCacheUtils.get(DATA_CACHE_FOR_FAST_CODE);
			if (TextUtils.isEmpty(tempTime)) {
				tempTime = "0";
			}
			// 15*60*1000 = 900000 ms. For example, stored 1000000 and now 1500000 gives 500000 <
			// 900000, so the toast shows and no code is sent.
			if (System.currentTimeMillis() - Long.parseLong(tempTime) < 15 * 60 * 1000) {
				BaseToast.showToastNotRepeat(this,
						getString(R.string.forget_txt_error),
						2000);
				break;
			}
			// After a lockout has expired the count is still 5 or more; resetting it here allows
			// five more sends before the next lockout.
			if(errorCount >= 5){
				errorCount = 0;
			}
			// Checks the raw, untrimmed text, which is the same string requestSecurityCode later
			// sends.
			if(!CommUtil.isMobilePhone(mEdtPhone.getText().toString())){
				BaseToast.showToastNotRepeat(this, "请输入正确的手机号", 2000);
				mEdtPhone.requestFocus();
				return;
			}
			if (NetStateUtil.isNetworkConnected(this)) {
				// Only sends made with a connection are counted. On the fifth send the timestamp
				// is stored, but that fifth request still goes out; the block applies to later
				// clicks.
				errorCount++;
				if(errorCount >= 5){
					mDataCacheUtils.set(DATA_CACHE_FOR_FAST_CODE,
							System.currentTimeMillis() + "");
				}
				// The button is disabled before the request goes out, so a double tap cannot send
				// twice. The countdown's onFinish, or a failure with code 2011, enables it again.
				mTvSend.setClickable(false);
				mTvSend.setBackgroundResource(R.drawable.bg_login_btn_unable);
				requestSecurityCode();
				startTimer();
			} else {
				BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！", 2000);
			}
			break;
		case R.id.btn_login:
			// These trimmed values are only validated here; thirdLogin reads and trims the fields
			// again when it builds the request.
			String phone = mEdtPhone.getText().toString().trim();
			String code = mEdtCode.getText().toString().trim();
			if(!CommUtil.isMobilePhone(phone)){
				BaseToast.showToastNotRepeat(this, "请输入正确的手机号", 2000);
				mEdtPhone.requestFocus();
				return;
			}
			// The code must be exactly six characters long after trimming.
			if (StringUtils.isBlank(code) || code.length() !=6) {
				BaseToast.showToastNotRepeat(this, R.string.hint_verification_code, 2000);
				mEdtCode.requestFocus();
				return;
			}
			if (NetStateUtil.isNetworkConnected(this)) {
				// forceBind 1 is the normal request; 2 is sent only from the 20010 popup.
				thirdLogin("1");
			} else {
				BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！", 2000);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Serializes the fields with Gson into one JSON string under the single parameter loginInfo,
	 * and passes 8199 so handleMessage can pick the reply. did falls back to an empty string if
	 * the application has none stored, and dvcType is fixed at 0.
	 */
	private void thirdLogin(String forceBind){
		// 封装登录信息的json对象
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("thirdType", thirdType);
		dataMap.put("openId", openId);
		dataMap.put("forceBind", forceBind);
		dataMap.put("phone",mEdtPhone.getText().toString().trim());
		dataMap.put("code",mEdtCode.getText().toString().trim());
		//客户端标识
		dataMap.put("did", application.getString("did", ""));
		//设备类型
		dataMap.put("dvcType", "0");
		Map<String, String> paMap = new HashMap<String, String>();
		paMap.put("loginInfo", new Gson().toJson(dataMap));
		mVolleyUtil.init("b64c801f027f48028b7618f04183b943", paMap, 8199, true, true, "登录中...");
	}

	/**
	 * Builds the same loginInfo shape as thirdLogin but with type 1 in place of the third-party
	 * fields. It shows pDialog first and passes 40979 for the reply branch.
	 */
	private void login(final String phone, final String code) {
		if(pDialog !=null){
			pDialog.show();
		}
		// 封装登录信息的json对象
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("phone",mEdtPhone.getText().toString().trim());
		dataMap.put("code",mEdtCode.getText().toString().trim());
		dataMap.put("type", "1");
		//客户端标识
		dataMap.put("did", application.getString("did", ""));
		//设备类型
		dataMap.put("dvcType", "0");
		Map<String, String> paMap = new HashMap<String, String>();
		paMap.put("loginInfo", new Gson().toJson(dataMap));
		mVolleyUtil.init("6857af75ae484e4f967be0bbeb65d7be", paMap, 40979, true, true, "登录中...");
	}

	/**
	 * 计时器方法
	 */
	private void startTimer() {
		// Unlocks code entry and changes its frame background once a code has been requested.
		mEdtCode.setEnabled(true);
		codeBg.setBackgroundResource(R.drawable.password_bg);
		mTvSend.setClickable(false);
		// Only one timer is ever created; calling start on it again restarts the full countdown.
		if (mTimer == null) {
			mTimer = new CountDownTimer(TOTAL_TIME, 1000) {
				public void onTick(long millisUntilFinished) {
					// millisUntilFinished / 1000 truncates, so 119500 ms is shown as 119.
					mTvSend.setText(String.format(
							getString(R.string.sms_resend),
							String.valueOf(millisUntilFinished / 1000)));
					mTvSend.setTextColor(getResources().getColor(R.color.comm_gray3));
					// Repainted on every tick so the button keeps its disabled look until
					// onFinish.
					mTvSend.setBackgroundResource(R.drawable.bg_login_btn_unable);
				}

				public void onFinish() {
					// Restores the send button when the countdown runs out.
					resetCodeBtnOnFinish();
				}
			};
		}
		mTimer.start();
	}

	/**
	 * 获取验证码
	 */
	private void requestSecurityCode() {
		// Sends the untrimmed phone text with type 1 through initNoAuth, and passes 12377 for the
		// reply branch.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("phone", mEdtPhone.getText().toString());
		dataMap.put("type", "1");
		mVolleyUtil.initNoAuth("d13e6e922bef44a884104d1352727f75",
				dataMap, 12377, false, true, "", "");
	}

	
	
	/**
	 * The shared bus from MessageBus. It is registered in onCreate, used to post the saved account
	 * after a login, and unregistered in onDestroy.
	 */
	public BasicBus mBasicBus = MessageBus.getBusInstance();

	@Override
	public boolean handleMessage(Message msg) {
		// Each branch reads msg.obj as a SoapResult: isFlag tells success, getData holds the JSON
		// body, and getErrorCode and getErrorName describe a failure.
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
		case 8199:
			if (result.isFlag()) {
				// The reply is a JSON object with account fields at the top level and more profile
				// fields under extInfo. Each top-level field read with get(...).getAsString() must
				// be present.
				JsonObject jo = new JsonParser().parse(result
						.getData()).getAsJsonObject();
				JsonObject extInfo = jo.getAsJsonObject("extInfo");
				CIPAccount cipAccount = new CIPAccount();
				cipAccount.setDid(jo.get("did").getAsString());
				cipAccount.setId(jo.get("id").getAsString());
				cipAccount.setLoginName(jo.get("loginName").getAsString());
				cipAccount.setName(jo.get("name").getAsString());
				cipAccount.setNickName(jo.get("nickName").getAsString());
				cipAccount.setPassword(jo.get("password").getAsString());
				cipAccount.setPhotoUrl(jo.get("photoUrl").getAsString());
				cipAccount.setSfzh(jo.get("sfzh").getAsString());
				cipAccount.setToken(jo.get("token").getAsString());
				// Each extInfo field is copied only when it is present and non-empty, so a missing
				// one leaves the CIPAccount field untouched.
				if(extInfo.get("USER_ID")  !=null && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())){
					cipAccount.setUSER_ID(extInfo.get("USER_ID").getAsString());
				}
				if(extInfo.get("USER_TYPE") !=null && !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())){
					cipAccount.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
				}
				if(extInfo.get("MOBILE_PHONE")!=null && !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())){
					cipAccount.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
				}
				if(extInfo.get("AUTHENTICATE_LEVEL")!=null && !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())){
					cipAccount.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
				}
				if(extInfo.get("REALNAME_CODE")!=null && !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())){
					cipAccount.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
				}
				if(extInfo.get("SEX")!=null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString())){
					cipAccount.setSEX(extInfo.get("SEX").getAsString());
				}
				if(extInfo.get("AREA_CODE")!=null && !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())){
					cipAccount.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
				}
				if(extInfo.get("AUTH_STATUS")!=null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())){
					cipAccount.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
				}
				if(extInfo.get("INVITED_CODE")!=null && !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())){
					cipAccount.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
				}
				if(extInfo.get("LATITUDE")!=null && !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())){
					cipAccount.setLATITUDE(extInfo.get("LATITUDE").getAsString());
				}
				if(extInfo.get("LONGITUDE")!=null && !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())){
					cipAccount.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
				}
				if(extInfo.get("RESIDENCE_FULL")!=null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())){
					cipAccount.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
				}
				if(extInfo.get("RESIDENCE_DETAIL")!=null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())){
					cipAccount.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
				}
				if(extInfo.get("AUTH_TYPE")!=null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())){
					cipAccount.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
				}
				if(extInfo.get("HAND_PHOTO_URL")!=null && !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())){
					cipAccount.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
				}
				if(extInfo.get("IDCARD_BACK_URL")!=null && !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())){
					cipAccount.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
				}
				if(extInfo.get("IDCARD_FRONT_URL")!=null && !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())){
					cipAccount.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
				}
				// These two use toString(), which returns the element's JSON text rather than a
				// plain string, so an array or object value is stored as serialized JSON.
				if(extInfo.get("AUTH_STATUS_ALL")!=null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())){
					cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
				}
				if(extInfo.get("AUTH_TYPE_ALL")!=null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())){
					cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
				}
				// 存储登录成功的用户标识
				application.setString("userId", jo.get("id").getAsString());
				// 存值登录成功用的用户名
				application.setString("loginName",jo.get("loginName").getAsString());
				// 记录用户手机号码
				application.setString("userPhone", extInfo.get("MOBILE_PHONE").getAsString());
				//存值用户认证信息
				application.setString("user_certify",cipAccount.getAUTH_STATUS());
				// 保存cipAccount表，保存个人信息
				CIPAccount tempc = cipAccountDao.getAccountByUserId(
						application.getString("userId"));
				// Copies isShow from a record already saved under the same user id, so the save
				// below does not replace it with the new object's value.
				if (tempc != null) {
					cipAccount.setIsShow(tempc.getIsShow());
				}
				// Saves the account, then reads it back by userId, so the bus posts the stored
				// record rather than the object built here.
				cipAccountDao.saveOrUpdateAccount(cipAccount);
				cipAccountDao.getAccountList();
				CIPAccount c1 = cipAccountDao.getAccountByUserId(
						application.getString("userId"));
				c1.getToken();
				// Subscribers on the shared bus receive the logged-in account.
				mBasicBus.post(c1);
				// 存储是否刷新
				application.setIsRefresh("isRefresh", true);
				// Reports success to the calling activity before closing.
				setResult(RESULT_OK);
				finish();
			} else {
				// The popup text describes this code as the phone number already being bound to
				// another account. The equals call is written on the literal, so a null error code
				// just goes to the else branch.
				if("20010".equals(result.getErrorCode())){
					// Cancels the countdown so the send button works again while the user decides.
					finishTimer();
					// Returns early so that repeated 20010 replies do not stack a second popup.
					if(exitLoginDialog != null && exitLoginDialog.isShowing()){
						return false;
					}
					exitLoginDialog = new ExitPopupwindow("该手机号已绑定其他账号，是否强制绑定?", "取消", "强制绑定", this,
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Sends the same request again with forceBind 2, using the
									// current field values.
									thirdLogin("2");
								}
							});
					// A layout is inflated only to provide a View for showAtLocation, which places
					// the popup at the bottom.
					View parent = LayoutInflater.from(this).inflate(
							R.layout.activity_my_info, null);
					exitLoginDialog.showAtLocation(parent, Gravity.BOTTOM, 0,
							0);
				}else{
					// For any other error, closes the loading dialog and shows the server's
					// errorName, or a generic login-failed message if it is blank.
					dismiss();
					new JsonParser().parse(result.getErrorCode()).getAsInt();
					String errorMsg = result.getErrorName();
					if (StringUtils.isNotBlank(errorMsg)) {
						BaseToast.showToastNotRepeat(this, errorMsg, 2000);
					} else {
						BaseToast.showToastNotRepeat(this, "登录失败", 2000);
					}
				}
			}
			break;
		case 12377:
			SoapResult resultCode = (SoapResult) msg.obj;
			// On success the user is only informed; the countdown started in onClick keeps
			// running.
			if (resultCode.isFlag()) {
				BaseToast.showToastNotRepeat(this, "验证码已发送，请耐心等待", 2000);
			} else {
				// The error code is parsed as JSON and read as an int, so it must be numeric text
				// here.
				int errorCode = new JsonParser().parse(resultCode.getErrorCode()).getAsInt();
				String errorMsg = result.getErrorName();
				// For code 2011 the countdown is cancelled and the send button restored at once;
				// any other failure leaves the countdown running.
				if(errorCode == 2011){
					finishTimer();
				}
				if (StringUtils.isNotBlank(errorMsg)) {
					BaseToast.showToastNotRepeat(this, errorMsg, 2000);
				} else {
					BaseToast.showToastNotRepeat(this, "获取验证码失败", 2000);
				}
			}
			break;
		case 40979:
			// Handles the account the same way as the 8199 branch, for replies to requests sent by
			// login.
			if (result.isFlag()) {
				JsonObject jo = new JsonParser().parse(result
						.getData()).getAsJsonObject();
				JsonObject extInfo = jo.getAsJsonObject("extInfo");
				CIPAccount cipAccount = new CIPAccount();
				cipAccount.setDid(jo.get("did").getAsString());
				cipAccount.setId(jo.get("id").getAsString());
				cipAccount.setLoginName(jo.get("loginName").getAsString());
				cipAccount.setName(jo.get("name").getAsString());
				cipAccount.setNickName(jo.get("nickName").getAsString());
				cipAccount.setPassword(jo.get("password").getAsString());
				cipAccount.setPhotoUrl(jo.get("photoUrl").getAsString());
				cipAccount.setSfzh(jo.get("sfzh").getAsString());
				cipAccount.setToken(jo.get("token").getAsString());
				if(extInfo.get("USER_ID")  !=null && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())){
					cipAccount.setUSER_ID(extInfo.get("USER_ID").getAsString());
				}
				if(extInfo.get("USER_TYPE") !=null && !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())){
					cipAccount.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
				}
				if(extInfo.get("MOBILE_PHONE")!=null && !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())){
					cipAccount.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
				}
				if(extInfo.get("AUTHENTICATE_LEVEL")!=null && !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())){
					cipAccount.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
				}
				if(extInfo.get("REALNAME_CODE")!=null && !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())){
					cipAccount.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
				}
				if(extInfo.get("SEX")!=null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString())){
					cipAccount.setSEX(extInfo.get("SEX").getAsString());
				}
				if(extInfo.get("AREA_CODE")!=null && !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())){
					cipAccount.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
				}
				if(extInfo.get("AUTH_STATUS")!=null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())){
					cipAccount.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
				}
				if(extInfo.get("INVITED_CODE")!=null && !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())){
					cipAccount.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
				}
				if(extInfo.get("LATITUDE")!=null && !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())){
					cipAccount.setLATITUDE(extInfo.get("LATITUDE").getAsString());
				}
				if(extInfo.get("LONGITUDE")!=null && !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())){
					cipAccount.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
				}
				if(extInfo.get("RESIDENCE_FULL")!=null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())){
					cipAccount.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
				}
				if(extInfo.get("RESIDENCE_DETAIL")!=null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())){
					cipAccount.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
				}
				if(extInfo.get("AUTH_TYPE")!=null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())){
					cipAccount.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
				}
				if(extInfo.get("HAND_PHOTO_URL")!=null && !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())){
					cipAccount.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
				}
				if(extInfo.get("IDCARD_BACK_URL")!=null && !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())){
					cipAccount.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
				}
				if(extInfo.get("IDCARD_FRONT_URL")!=null && !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())){
					cipAccount.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
				}
				if(extInfo.get("AUTH_STATUS_ALL")!=null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())){
					cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
				}
				if(extInfo.get("AUTH_TYPE_ALL")!=null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())){
					cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
				}
				// 存储登录成功的用户标识
				application.setString("userId", jo.get("id").getAsString());
				// 存值登录成功用的用户名
				application.setString("loginName",jo.get("loginName").getAsString());
				// 记录用户手机号码
				application.setString("userPhone", extInfo.get("MOBILE_PHONE").getAsString());
				//存值用户认证信息
				application.setString("user_certify",cipAccount.getAUTH_STATUS());
				// 保存cipAccount表，保存个人信息
				CIPAccount tempc = cipAccountDao.getAccountByUserId(
						application.getString("userId"));
				if (tempc != null) {
					cipAccount.setIsShow(tempc.getIsShow());
				}
				cipAccountDao.saveOrUpdateAccount(cipAccount);
				cipAccountDao.getAccountList();
				CIPAccount c1 = cipAccountDao.getAccountByUserId(
						application.getString("userId"));
				c1.getToken();
				mBasicBus.post(c1);
				// 存储是否刷新
				application.setIsRefresh("isRefresh", true);
				setResult(12307);
				setResult(RESULT_OK);
				finish();
			} else {
				// Closes the loading dialog that login opened, then shows the server's message or
				// a generic one.
				dismiss();
				new JsonParser().parse(result.getErrorCode()).getAsInt();
				String errorMsg = result.getErrorName();
				if (StringUtils.isNotBlank(errorMsg)) {
					BaseToast.showToastNotRepeat(this, errorMsg, 2000);
				} else {
					BaseToast.showToastNotRepeat(this, "登录失败", 2000);
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Cancels the countdown if one was ever created, then restores the button directly, because
	 * cancel does not call onFinish.
	 */
	private void finishTimer(){
		if(mTimer != null){ 
			mTimer.cancel();
		}
		resetCodeBtnOnFinish();
	}
	
	/**
	 * Re-enables the send button with the resend label. It is called from both onFinish and
	 * finishTimer.
	 */
	private void resetCodeBtnOnFinish(){
		mTvSend.setClickable(true); 
		mTvSend.setBackgroundResource(R.drawable.yanzheng_bg);
		mTvSend.setTextColor(getResources().getColor(R.color.white));
		mTvSend.setText("重新发送");
	}
	
	/**
	 * Dismisses only when the dialog reports that it is showing.
	 */
	private void dismiss() {
		if (pDialog != null && pDialog.isShow()) {
			pDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so the bus stops delivering to this activity once
		// it is destroyed.
		mBasicBus.unregister(this);
	}
}
