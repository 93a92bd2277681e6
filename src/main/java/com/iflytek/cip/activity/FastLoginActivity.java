/*
 * Drives an SMS-code login screen: the user enters a phone number, requests a six-digit code, and
 * submits both to sign in. Text watchers on both fields enable the login button only while neither
 * is blank, and onClick checks the phone format and network state before sending the code request
 * or the login request through VolleyUtil. Replies arrive on the Handler built in onCreate, and
 * handleMessage routes them by message code. A failed code request cancels the resend countdown. A
 * successful login parses the returned account, stores it through CIPAccountDao and application
 * preferences, posts it on the message bus and closes the activity with RESULT_OK.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.cip.dao.AccountDao;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.Account;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.squareup.otto.BasicBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FastLoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private static final String DATA_CACHE_FOR_FAST_CODE = "data_cache_for_fast_code";
    /**
     * Loading dialog created once in onCreate and shown by login(); the failure branch of the
     * login reply closes it through dismiss().
     */
    private LoadingDialog pDialog;

    private final static String TAG = FastLoginActivity.class.getSimpleName();

    private LinearLayout mLlBack;
    private EditText mEdtPhone;
    private EditText mEdtCode;
    private Button mBtnLogin;
    private Button mTvSend;

    private VolleyUtil mVolleyUtil;
    private CIPApplication application;
    private DataCacheUtils mDataCacheUtils;
    /**
     * Resend countdown; startTimer creates it once and reuses it on later sends, and finishTimer
     * cancels it.
     */
    private CountDownTimer mTimer = null;
    /**
     * With the 1000 ms tick in startTimer, this 120000 ms total makes the button count down from
     * about 120 seconds, one step per second.
     */
    private final int TOTAL_TIME = 120000;// 倒计时时间
    private ImageUtil imageUtil;
    private CIPAccountDao cipAccountDao;
    private AccountDao accountDao;
    /**
     * Set only when the launching intent carries a non-blank "app_intent" extra; saveInfo then
     * returns the account JSON in the result intent.
     */
    private String appIntent;// app的意图
    private Handler handler;
    private int certifyState = -1;
    private int errorCount = 0;
    private RelativeLayout codeBg;
    /**
     * Registered in onCreate and unregistered in onDestroy; the logged-in account is posted on it
     * so other registered components receive it.
     */
    public BasicBus mBasicBus = MessageBus.getBusInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_login);
        initView();
        mDataCacheUtils = DataCacheUtils.getAppConfig(getApplicationContext());
        // This registration pairs with the unregister call in onDestroy; the two must stay
        // together so the bus does not hold this activity after it is gone.
        mBasicBus.register(this);
        application = (CIPApplication) getApplication();
        Intent intent = getIntent();

        // The extra is copied only when it is non-blank, so appIntent otherwise stays null and
        // saveInfo skips building a result intent.
        if (intent != null && StringUtils.isNotBlank(intent.getStringExtra("app_intent"))) {
            appIntent = intent.getStringExtra("app_intent");
        }

        cipAccountDao = new CIPAccountDao(this);
        imageUtil = new ImageUtil();
        // The activity is its own Handler.Callback, so every message sent to this handler lands in
        // handleMessage, which reads a SoapResult from msg.obj.
        handler = new Handler(this);
        pDialog = new LoadingDialog(this, "登录中...");
        // VolleyUtil is given the handler, so it must be built after the handler exists; the
        // message code passed with each request picks the case in handleMessage that handles the
        // reply.
        mVolleyUtil = new VolleyUtil(this, handler);

        // Watchers are attached last, after the views and helpers are ready, so the first edit can
        // safely recompute the button state.
        txtChangeLisnter();
    }

    /**
     * Looks up the widgets from activity_fast_login and routes the back, login and send-code
     * clicks to onClick; it needs setContentView to have run first.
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
     * Both fields share one check in afterTextChanged, so the login button state follows every
     * edit in either field.
     */
    private void txtChangeLisnter() {
        mEdtPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRegistClickable();
            }
        });
        mEdtCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRegistClickable();
            }
        });
    }

    /**
     * Checks only that both fields are non-blank, not their format. For example, phone
     * "13800000000" with an empty code leaves the button disabled. The real format checks happen
     * in onClick.
     */
    private void checkRegistClickable() {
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
                // The send-code branch validates the untrimmed phone text, while the login branch
                // trims it first.
                if (!CommUtil.isMobilePhone(mEdtPhone.getText().toString())) {
                    BaseToast.showToastNotRepeat(this, "请输入正确的手机号",
                            2000);
                    mEdtPhone.requestFocus();
                } else {
                    if (NetStateUtil.isNetworkConnected(this)) {
                        // The button is disabled before the request so repeated taps cannot fire a
                        // second SMS request; the countdown then keeps it disabled until it
                        // finishes or fails.
                        mTvSend.setClickable(false);
                        mTvSend.setBackgroundResource(R.drawable.bg_login_btn_unable);
                        // 请求服务端发送短信
                        requestSecurityCode();
                        // 启动倒计时计时器
                        startTimer();
                    } else {
                        BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！",
                                2000);
                    }
                }
                break;
            case R.id.btn_login:
                // Both values are trimmed before checking. The code must be exactly six characters
                // after trimming; for example, "12345 " trims to five characters and is rejected
                // with the hint toast.
                String phone = mEdtPhone.getText().toString().trim();
                String code = mEdtCode.getText().toString().trim();
                if (!CommUtil.isMobilePhone(phone)) {
                    BaseToast.showToastNotRepeat(this, "请输入正确的手机号",
                            2000);
                    mEdtPhone.requestFocus();
                } else if (StringUtils.isBlank(code) || code.length() != 6) {
                    BaseToast.showToastNotRepeat(this,
                            R.string.hint_verification_code, 2000);
                    mEdtCode.requestFocus();
                } else {
                    // The login request is sent only when a network is connected; otherwise the
                    // user just sees a toast and nothing is sent.
                    if (NetStateUtil.isNetworkConnected(this)) {
                        // 登录
                        login(phone, code);
                    } else {
                        BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！",
                                2000);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 手机验证登录
     *
     * @param phone 手机号
     * @param code  验证码
     */
    private void login(String phone, String code) {

        // The dialog stays up while the request runs.
        if (pDialog != null) {
            pDialog.show();
        }

        // The fields are reread and trimmed from the EditTexts instead of using the parameters;
        // they hold the same values that onClick just validated. The device id comes from
        // application preferences and defaults to an empty string.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("phone", mEdtPhone.getText().toString().trim());
        dataMap.put("code", mEdtCode.getText().toString().trim());
        dataMap.put("type", "1");
        dataMap.put("did", application.getString("did", ""));
        dataMap.put("dvcType", "0");

        // The whole map is serialized by Gson into one JSON string sent as the single "loginInfo"
        // parameter, for example {"phone":"...","code":"123456","type":"1",...}; HashMap gives no
        // key order.
        Map<String, String> paMap = new HashMap<String, String>();
        paMap.put("loginInfo", new Gson().toJson(dataMap));

        // 40979 is the message code the reply comes back under, handled by the matching case in
        // handleMessage.
        mVolleyUtil.init("6857af75ae484e4f967be0bbeb65d7be", paMap,
                40979, true, true, "登录中...");
    }

    /**
     * 登录倒计时计时器
     */
    private void startTimer() {

        // Requesting a code enables the code field and switches its background before the
        // countdown starts.
        mEdtCode.setEnabled(true);
        codeBg.setBackgroundResource(R.drawable.password_bg);
        mTvSend.setClickable(false);
        // The timer is built only on the first send; later sends call start() on the same
        // instance, which runs the full 120 seconds again.
        if (null == mTimer) {
            mTimer = new CountDownTimer(TOTAL_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The label shows whole seconds left through R.string.sms_resend; for example,
                    // 45500 ms left shows "45" because integer division drops the fraction.
                    mTvSend.setText(String.format(
                            getString(R.string.sms_resend),
                            String.valueOf((millisUntilFinished / 1000))));
                    mTvSend.setTextColor(getResources().getColor(R.color.comm_gray3));
                    mTvSend.setBackgroundResource(R.drawable.bg_login_btn_unable);
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the button is made clickable again and labelled for
                    // resending.
                    resetCodeBtnOnFinish();
                }
            };
        }
        mTimer.start();

    }

    /**
     * 短信请求
     */
    private void requestSecurityCode() {
        // The phone text is sent untrimmed here, without the auth path; the reply returns under
        // message code 12377.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("phone", mEdtPhone.getText().toString());
        dataMap.put("type", "1");
        mVolleyUtil.initNoAuth("d13e6e922bef44a884104d1352727f75",
                dataMap, 12377, false, true, "", "");
    }

    @Override
    public boolean handleMessage(Message msg) {

        String data;

        // Each case matches a message code passed to VolleyUtil with a request, and each expects
        // msg.obj to be a SoapResult.
        switch (msg.what) {
            // 获取验证码
            case 12377:
                SoapResult resultCode = (SoapResult) msg.obj;
                if (resultCode.isFlag()) {
                    // On success only a toast is shown, and the countdown keeps running so the
                    // button stays locked.
                    BaseToast.showToastNotRepeat(this, "验证码已发送，请耐心等待",
                            2000);
                } else {
                    new JsonParser().parse(
                            resultCode.getErrorCode()).getAsInt();
                    String errorMsg = resultCode.getErrorName();
                    // On failure the countdown is cancelled and the send button re-enabled at once
                    // so the user can retry. The server's errorName is shown if it is non-blank;
                    // otherwise a generic failure message is shown.
                    finishTimer();
                    if (StringUtils.isNotBlank(errorMsg)) {

                        BaseToast.showToastNotRepeat(this, errorMsg,
                                2000);
                    } else {
                        BaseToast.showToastNotRepeat(this, "获取验证码失败",
                                2000);
                    }
                }
                break;
            case 40979:
                SoapResult result = (SoapResult) msg.obj;
                if (result.isFlag()) {
                    // The data is a JSON object with top-level account fields and a nested extInfo
                    // object. Each top-level key read below must be present, since get() returns
                    // null for a missing key.
                    String info = result.getData();
                    JsonObject obj = new JsonParser().parse(info)
                            .getAsJsonObject();
                    JsonObject extInfo = obj.getAsJsonObject("extInfo");

                    CIPAccount cipAccount = new CIPAccount();
                    cipAccount.setDid(obj.get("did").getAsString());
                    cipAccount.setId(obj.get("id").getAsString());
                    cipAccount.setLoginName(obj.get("loginName").getAsString());
                    cipAccount.setName(obj.get("name").getAsString());
                    cipAccount.setNickName(obj.get("nickName").getAsString());
                    cipAccount.setPassword(obj.get("password").getAsString());
                    cipAccount.setPhotoUrl(obj.get("photoUrl").getAsString());
                    cipAccount.setSfzh(obj.get("sfzh").getAsString());
                    cipAccount.setToken(obj.get("token").getAsString());

                    // Each extInfo field is copied only when it is present and non-empty, so a
                    // missing field leaves the CIPAccount value unset.
                    if (extInfo.get("USER_ID") != null && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())) {
                        cipAccount.setUSER_ID(extInfo.get("USER_ID").getAsString());
                    }
                    if (extInfo.get("USER_TYPE") != null && !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())) {
                        cipAccount.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
                    }
                    if (extInfo.get("MOBILE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())) {
                        cipAccount.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
                    }
                    if (extInfo.get("AUTHENTICATE_LEVEL") != null && !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())) {
                        cipAccount.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
                    }
                    if (extInfo.get("REALNAME_CODE") != null && !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())) {
                        cipAccount.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
                    }
                    if (extInfo.get("SEX") != null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString())) {
                        cipAccount.setSEX(extInfo.get("SEX").getAsString());
                    }
                    if (extInfo.get("AREA_CODE") != null && !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())) {
                        cipAccount.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
                    }
                    if (extInfo.get("AUTH_STATUS") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())) {
                        cipAccount.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
                    }
                    if (extInfo.get("INVITED_CODE") != null && !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())) {
                        cipAccount.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
                    }
                    if (extInfo.get("LATITUDE") != null && !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())) {
                        cipAccount.setLATITUDE(extInfo.get("LATITUDE").getAsString());
                    }
                    if (extInfo.get("LONGITUDE") != null && !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())) {
                        cipAccount.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
                    }
                    if (extInfo.get("RESIDENCE_FULL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())) {
                        cipAccount.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
                    }
                    if (extInfo.get("RESIDENCE_DETAIL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())) {
                        cipAccount.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
                    }

                    if (extInfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())) {
                        cipAccount.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
                    }
                    if (extInfo.get("HAND_PHOTO_URL") != null && !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())) {
                        cipAccount.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
                    }
                    if (extInfo.get("IDCARD_BACK_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())) {
                        cipAccount.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
                    }
                    if (extInfo.get("IDCARD_FRONT_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())) {
                        cipAccount.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
                    }
                    // These two fields use toString() instead of getAsString(), so they are stored
                    // as raw JSON text; an array keeps its brackets and a string keeps its quotes.
                    if (extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())) {
                        cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
                    }
                    if (extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())) {
                        cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
                    }


                    // The user id is written to preferences first because the dao lookups below
                    // read it back from there. userPhone reads MOBILE_PHONE without the guard used
                    // above, so extInfo must contain it. user_certify takes AUTH_STATUS, which
                    // stays unset if extInfo lacked it.
                    application.setString("userId", obj.get("id").getAsString());
                    application.setString("loginName", obj.get("loginName").getAsString());
                    application.setString("userPhone", extInfo.get("MOBILE_PHONE").getAsString());
                    application.setString("user_certify", cipAccount.getAUTH_STATUS());

                    // 保留本地已有账号的显示设置
                    CIPAccount tempc = cipAccountDao
                            .getAccountByUserId(application.getString("userId"));
                    // The isShow setting is carried over from any stored record with the same user
                    // id, so logging in again does not reset it.
                    if (tempc != null) {
                        cipAccount.setIsShow(tempc.getIsShow());
                    }

                    // The account is saved, then read back by user id, so the object posted on the
                    // bus is the one the dao returns.
                    cipAccountDao.saveOrUpdateAccount(cipAccount);
                    cipAccountDao.getAccountList();


                    CIPAccount c = cipAccountDao
                            .getAccountByUserId(application.getString("userId"));

                    c.getToken();
                    mBasicBus.post(c);
                    // The refresh flag is raised in application state so other screens can reload
                    // after the login.
                    application.setIsRefresh("isRefresh", true);

                    // The second setResult call replaces the first, so the caller receives
                    // RESULT_OK.
                    this.setResult(12307);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On failure the dialog is closed and the server's errorName is shown, or
                    // "登录失败" when it is blank; the code countdown is left running.
                    dismiss();
                    new JsonParser().parse(
                            result.getErrorCode()).getAsInt();
                    String errorMsg = result.getErrorName();
                    if (StringUtils.isNotBlank(errorMsg)) {
                        BaseToast.showToastNotRepeat(this, errorMsg,
                                2000);
                    } else {
                        BaseToast.showToastNotRepeat(this, "登录失败",
                                2000);
                    }
                }
                break;
            // This case decodes base64 image data into a bitmap, saves it through ImageUtil and
            // stores the returned path as the account's head address. It then writes the account
            // JSON to preferences under json_user_account, calls saveInfo, and requests
            // certification info, whose reply comes back as 4099.
            case 4098:
                Account accountinfo = accountDao.getAccountByUserId(application
                        .getString("userId"));
                SoapResult result1 = (SoapResult) msg.obj;
                if (result1.isFlag()) {

                    data = result1.getData();
                    if (StringUtils.isNotBlank(data)) {
                        Bitmap reportBitmap = imageUtil.getBMFromBase64(data);
                        StringBuilder imgPath = new StringBuilder();
                        // For user id "u1" the relative path becomes "img/u1.jpg", since
                        // File.separator is "/" on Android.
                        imgPath.append("img").append(File.separator)
                                .append(application.getString("userId"));
                        imgPath.append(".").append("jpg");
                        String newPath = imageUtil.saveNewPictureFromWeb(reportBitmap,
                                imgPath.toString());
                        if (accountinfo != null) {
                            accountinfo.setHeadAddress(newPath);
                            accountDao.saveOrUpdateAccount(accountinfo);
                        }
                    }
                } else {
                    Log.e(TAG, "头像获取失败");
                }
                // This write and the certification request run whether or not the image request
                // succeeded.
                PreferencesUtils.putString(this, "json_user_account",
                        new Gson().toJson(accountinfo));
                saveInfo();
                getCertifyInfo(application.getString("userId"));
                break;
            // Certification data is copied onto the Account only for keys that are present.
            // certifyType falls back to "1" when it is still blank, and validType is stored as the
            // authenticate level.
            case 4099:
                Account accountinfo1 = accountDao.getAccountByUserId(application
                        .getString("userId"));
                SoapResult result3 = (SoapResult) msg.obj;
                if (result3.isFlag()) {
                    data = result3.getData();
                    if (StringUtils.isNotBlank(data)) {
                        JsonObject jo = new JsonParser().parse(data)
                                .getAsJsonObject();

                        String certifyFlag = "";
                        String certifyImg = "";
                        if (jo.get("code") != null) {
                            certifyFlag = jo.get("code").getAsString();
                        }
                        if (jo.get("value") != null) {
                            certifyImg = jo.get("value").getAsString();
                        }
                        if (jo.get("name") != null) {
                            accountinfo1.setName(jo.get("name").getAsString());
                        }
                        if (jo.get("sfzh") != null) {
                            accountinfo1.setSfzh(jo.get("sfzh").getAsString());
                        }
                        if (jo.get("sfzhfront") != null) {
                            accountinfo1.setSfzhFront(jo.get("sfzhfront").getAsString());
                        }
                        if (jo.get("sfzhopposite") != null) {
                            accountinfo1.setSfzhOpposite(jo.get("sfzhopposite")
                                    .getAsString());
                        }
                        if (jo.get("type") != null) {
                            accountinfo1.setCertifyType(jo.get("type").getAsString());
                        }
                        if (StringUtils.isBlank(accountinfo1.getCertifyType())) {
                            accountinfo1.setCertifyType("1");
                        }
                        if (jo.get("validType") != null) {
                            accountinfo1.setAuthenticateLevel(jo.get("validType")
                                    .getAsString());
                        }
                        // Status codes map to isAuthority values: USER_NOTAUTH gives "0",
                        // USER_AUTH_CHECKING "1", USER_AUTHED "2", USER_AUTH_TIMEOUT "3", and
                        // USER_AUTH_DENYCHECKING "4". Any other code leaves isAuthority unchanged
                        // and copies its current value into the user_certify preference.
                        if ("USER_NOTAUTH".equals(certifyFlag)) {
                            accountinfo1.setIsAuthority("0");
                        } else if ("USER_AUTH_CHECKING".equals(certifyFlag)) {
                            accountinfo1.setIsAuthority("1");
                        } else if ("USER_AUTHED".equals(certifyFlag)) {
                            accountinfo1.setIsAuthority("2");
                        } else if ("USER_AUTH_TIMEOUT".equals(certifyFlag)) {
                            accountinfo1.setIsAuthority("3");
                        } else if ("USER_AUTH_DENYCHECKING".equals(certifyFlag)) {
                            accountinfo1.setIsAuthority("4");
                        } else {
                            application.setString("user_certify",
                                    accountinfo1.getIsAuthority());
                        }
                        // certifyImg is still the empty string when "value" was absent, so the
                        // image URL is then cleared.
                        accountinfo1.setCertifyImgUrl(certifyImg);

                        accountDao.saveOrUpdateAccount(accountinfo1);
                    }
                } else {
                    Log.e(TAG, "认证信息获取失败");
                    BaseToast.showToastNotRepeat(this, "认证信息获取失败",
                            2000);
                }
                // This tail runs whether or not certification info was fetched: it toasts success,
                // saves the login name, closes the dialog and finishes with RESULT_OK.
                BaseToast.showToastNotRepeat(this, "登录成功",
                        2000);
                saveInfo();
                dismiss();
                this.setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * Stores the untrimmed phone text as the last login name. When the activity was started with
     * an app intent, it also returns the stored Account as JSON in the "user_info" extra of the
     * result.
     */
    private void saveInfo() {
        application.setString("login_name_value", mEdtPhone.getText().toString());
        if (StringUtils.isNotBlank(appIntent)) {
            Intent intent = new Intent();
            Account account = accountDao
                    .getAccountByUserId(application
                            .getString("userId",
                                    ""));
            intent.putExtra("user_info",
                    new Gson().toJson(account));
            this.setResult(RESULT_OK, intent);
        }
    }

    /**
     * Requests certification info for the given user; the reply is handled by the 4099 case.
     */
    private void getCertifyInfo(String userId) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("userId", userId);
        mVolleyUtil.init("739be3fb0dcb4e64b54c2878c6fc9090", dataMap,
                4099, false, false, "");
    }

    /**
     * Cancels the countdown if it was ever created and then resets the button, so a failure before
     * the first tick still restores it.
     */
    private void finishTimer() {

        if (mTimer != null) {
            mTimer.cancel();
        }
        resetCodeBtnOnFinish();

    }

    /**
     * 倒计时完成时重置重新获取按钮
     */
    private void resetCodeBtnOnFinish() {
        mTvSend.setClickable(true);
        mTvSend.setBackgroundResource(R.drawable.sq_txt_bg);
        mTvSend.setTextColor(getResources().getColor(R.color.white));
        mTvSend.setText("重新发送");
    }

    private void dismiss() {
        // The guard skips dismissing a dialog that was never created or is not showing.
        if (pDialog != null && pDialog.isShow()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering from the bus here pairs with the register call in onCreate.
        mBasicBus.unregister(this);
    }

}
