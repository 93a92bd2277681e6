/*
 * Runs the gesture pattern screen in one of two modes, chosen by the GESTURES_SETTING extra. In
 * setting mode the user draws a new pattern twice and a match is saved to the application store.
 * In checking mode a drawn pattern is compared with the one passed in the gesture_password extra.
 * The pattern view hands each finished drawing to doWithDrawComplete, which keeps the mode logic
 * and shares the expected pattern and a remaining-tries counter through fields. A correct check
 * either returns RESULT_OK at once or, when needLogin is set, logs in with the decrypted saved
 * credentials; handleMessage then saves the account and posts it on the message bus.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CommonDialog;
import com.iflytek.cip.customview.gesture.LocusPassWordView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.SysCode;
import com.iflytek.cip.util.VolleyUtil;
import com.squareup.otto.BasicBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureActivity extends BaseActivity implements Handler.Callback,
        View.OnClickListener {

    private static final String TAG = "GestureActivity";
    @ViewInject(id = R.id.title_tv)
    private TextView mTitileTV;
    @ViewInject(id = R.id.login_toast)
    private TextView mNotifyTv;
    @ViewInject(id = R.id.gesture_setting_pwd_tv, listenerName = "onClick", methodName = "onClick")
    private TextView gesturePwdTv;
    @ViewInject(id = R.id.gesture_head_icon)
    private ImageView headIcon;

    private LocusPassWordView mGesturesLPWV;
    private CIPApplication mAPP;
    private CommonDialog mGestureDialog;

    /**
     * True while setting a new pattern, false while checking one; initData takes it from the
     * GESTURES_SETTING extra, defaulting to true.
     */
    private boolean isSetting = true;
    /**
     * In checking mode this is the pattern to match. In setting mode it stays blank until the
     * first valid drawing is stored here for the confirming second drawing.
     */
    private String mPassword = "";
    /**
     * Tries left in checking mode: each wrong drawing takes one, and at zero the screen switches
     * to password login.
     */
    private int mLocalErrorMAX = 5;

    public BasicBus mBasicBus = MessageBus.getBusInstance();// 订阅总线

    private Handler handler;
    private VolleyUtil mVolleyUtil;
    /**
     * Keys of requests still pending; the 8198 entry is removed when its reply is handled.
     */
    private List<String> mRequestKey = new ArrayList<>();
    /**
     * Decrypted copies of the saved user name and password, sent by onLogin; they stay empty if
     * decryption throws.
     */
    private String userName_gesture = "";
    private String userPwd_gesture = "";
    private CIPAccountDao cipAccountDao;
    private CIPAccount cipAccount;
    private String mUrl = "";
    private String phone = "";
    /**
     * When true, a correct pattern also logs the user in, and the link to the password login
     * screen is shown.
     */
    private Boolean needLogin;

    private LinearLayout llBack;
    private TextView gestureSettingPwdTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        // Registration is paired with the unregister in onDestroy, so the bus stops holding this
        // activity once it is gone.
        mBasicBus.register(this);// 订阅
        mAPP = (CIPApplication) getApplication();
        needLogin = getIntent().getBooleanExtra("needLogin", false);

        cipAccountDao = new CIPAccountDao(this);
        // Loads the stored account for the saved user id; it is the record that gets the error
        // time when all tries are used up.
        cipAccount = cipAccountDao.getAccountByUserId(mAPP.getString("userId_1"));
        mUrl = mAPP.getString("gesture_head");
        phone = mAPP.getString("gesture_phone");
        // Masks the middle digits of the saved phone for display, for example "12345678901"
        // becomes "123****8901"; the stored value must have at least 11 characters or substring
        // throws.
        phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);

        llBack = (LinearLayout)findViewById(R.id.ll_back);
        gestureSettingPwdTv = (TextView)findViewById(R.id.gesture_setting_pwd_tv);
        llBack.setOnClickListener(this);
        gestureSettingPwdTv.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the link's space in the layout, so the screen looks the
        // same in both cases.
        if(needLogin){
            gestureSettingPwdTv.setVisibility(View.VISIBLE);
        }else{
            gestureSettingPwdTv.setVisibility(View.INVISIBLE);
        }

        initData();
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                // Leaving through the back area always reports a cancel to the caller; unlike
                // onBackPressed it does not mark a setting as abandoned.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.gesture_setting_pwd_tv:
                Intent intent = new Intent(GestureActivity.this,LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);// 登录页代替本页把结果交给调用方
                startActivity(intent);
                // Finishing right after the start leaves the login screen as the one that answers
                // the caller.
                finish();
                break;
        }
    }

    private void initData() {
        // Resets the tries to the full five each time the screen starts.
        mLocalErrorMAX = 5;
        Intent intent = getIntent();
        if (intent != null) {
            isSetting = intent.getBooleanExtra(SysCode.GESTURES_SETTING, true);
            // May be null when the extra is missing; in checking mode equals then fails for every
            // drawing, because no string equals null.
            mPassword = intent.getStringExtra("gesture_password");
        }
        // The handler sends network replies to handleMessage on the main thread, so this must be
        // built before VolleyUtil gets it.
        handler = new Handler(this);
        mVolleyUtil = new VolleyUtil(GestureActivity.this, handler);
        try {
            userName_gesture = AESEncryptorUtils.decode(mAPP
                    .getString("userName_gesture"));
            userPwd_gesture = AESEncryptorUtils.decode(mAPP
                    .getString("userPwd_gesture"));
        } catch (Exception e) {
            Toast.makeText(GestureActivity.this, "解密错误", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void initViews() {
        mGesturesLPWV = (LocusPassWordView) findViewById(R.id.locus_paassword_lpv);
        mGesturesLPWV
                .setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

                    @Override
                    public void onComplete(String password) {
                        // Every finished drawing goes through one method, which picks the setting
                        // or checking path.
                        doWithDrawComplete(password);
                    }
                });

        // The caller must supply title_name; without it the string is null and the equals call
        // throws.
        String title_name = getIntent().getStringExtra("title_name");
        if (title_name.equals("first")) {
            mNotifyTv.setText(R.string.please_draw_gestures);
        } else if (title_name.equals("verify")) {
            headIcon.setVisibility(View.VISIBLE);
            ImageUtil.loadRoundImg(mAPP,R.drawable.icon_head_default,60,"",mUrl,headIcon);
            mNotifyTv.setText(phone);
        }

        if (isSetting) {
            mTitileTV.setText(R.string.gestures_setting);
        } else {
            mTitileTV.setText(R.string.gestures_check);
        }
    }

    private void onLogin() {
        // Builds the login fields, which are sent as one JSON string under loginInfo instead of as
        // separate parameters.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("userName", userName_gesture);
        dataMap.put("password", userPwd_gesture);
        dataMap.put("type", "1");
        dataMap.put("did", mAPP.getString("did", ""));
        dataMap.put("dvcType", "0");

        Map<String, String> paMap = new HashMap<String, String>();
        paMap.put("loginInfo", new Gson().toJson(dataMap));

        // The request is tagged with what code 8198, and its reply reaches handleMessage under the
        // same code.
        mVolleyUtil.init("739be3fb0dcb4e64b54c2878c6fc9090", paMap, 8198,
                true, true, "登录中...");
    }

    @Override
    public boolean handleMessage(Message message) {

        // A reply whose what equals the request VolleyUtil marks as cancelled is dropped. The mark
        // is reset to -1 so a later reply with that code is handled again.
        if (null != mVolleyUtil
                && mVolleyUtil.getmCancelWhat() == message.what) {
            mVolleyUtil.setmCancelWhat(-1);
            return false;
        }

        switch (message.what) {
            case 8198: {
                String error_msg;
                mRequestKey.remove(String.valueOf(8198));
                SoapResult s_results = (SoapResult) message.obj;
                // Only a success flag with non-null data counts as a login. Each success field
                // read through jo.get must be present, or getAsString fails on a null element.
                if (s_results.isFlag()) {
                    if (s_results.getData() != null) {
                        JsonObject jo = new JsonParser().parse(s_results.getData())
                                .getAsJsonObject();
                        JsonObject extInfo = jo.getAsJsonObject("extInfo");
                        cipAccount = new CIPAccount();
                        cipAccount.setDid(jo.get("did").getAsString());
                        cipAccount.setId(jo.get("id").getAsString());
                        cipAccount.setLoginName(jo.get("loginName").getAsString());
                        cipAccount.setName(jo.get("name").getAsString());
                        cipAccount.setNickName(jo.get("nickName").getAsString());
                        cipAccount.setPassword(jo.get("password").getAsString());
                        cipAccount.setPhotoUrl(jo.get("photoUrl").getAsString());
                        mAPP.setString("gesture_head", jo.get("photoUrl").getAsString());
                        mAPP.setString("gesture_phone", jo.get("phone").getAsString());
                        cipAccount.setSfzh(jo.get("sfzh").getAsString());
                        cipAccount.setToken(jo.get("token").getAsString());
                        cipAccount.setErrorTime("");
                        // The gesture switch and gesture password from the server update the local
                        // store only when the server sends them, so existing values survive a
                        // reply without them.
                        if (extInfo.get("gestureCbStatus") != null) {
                            mAPP.setString("gesture_switch", extInfo.get("gestureCbStatus").getAsString());
                        }
                        if (extInfo.get("gesturePassword") != null) {
                            mAPP.setString("gesture_password", extInfo.get("gesturePassword").getAsString());
                        }
                        // Each optional extInfo field is copied only when present and non-empty,
                        // so a blank value never replaces the default of the new account object.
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
                        // These two use toString, so the account keeps the JSON text of the
                        // element, for example an array stays in its bracketed form, instead of a
                        // plain string value.
                        if (extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())){
                            cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
                        }
                        if (extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())){
                            cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
                        }

                        // userId and userId_1 both get the new id; userId_1 is the key later used
                        // to find this account in the DAO.
                        if (!TextUtils.isEmpty(jo.get("id").getAsString())) {
                            mAPP.setString("userId", jo.get("id")
                                    .getAsString());
                            mAPP.setString("userId_1", jo.get("id")
                                    .getAsString());
                        }
                        if (!TextUtils.isEmpty(jo.get("loginName").getAsString())) {
                            mAPP.setString("loginName", jo.get("loginName")
                                    .getAsString());
                        }
                        if (StringUtils.isNotBlank(jo.get("phone").getAsString())) {
                            mAPP.setString("userPhone", jo.get("phone")
                                    .getAsString());
                        }
                        if (!TextUtils.isEmpty(cipAccount.getAUTH_STATUS())) {
                            mAPP.setString("user_certify",
                                    cipAccount.getAUTH_STATUS());
                        }

                        // Reads the stored record for the user before saving, so the display flag
                        // it holds is carried over to the fresh account object.
                        CIPAccount tempc = cipAccountDao
                                .getAccountByUserId(mAPP
                                        .getString("userId_1"));
                        if (tempc != null) {
                            cipAccount.setIsShow(tempc.getIsShow());
                        }
                        cipAccountDao.saveOrUpdateAccount(cipAccount);
                        // Reloads the saved account so subscribers on the bus get the stored
                        // record, not the object built from the reply.
                        CIPAccount c1 = cipAccountDao.getAccountByUserId(mAPP
                                .getString("userId_1"));
                        c1.getToken();
                        mBasicBus.post(c1);
                        mAPP.setIsRefresh("isRefresh", true);
                        setResult(12307);

                        BaseToast.showToastNotRepeat(this, "登录成功",
                                2000);
                        // The later call decides the result, so the caller sees RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        BaseToast.showToastNotRepeat(this, "登录失败",
                                2000);
                    }
                } else {
                    new JsonParser()
                            .parse(s_results.getErrorCode()).getAsInt();
                    // Shows the server's error name when it has text, otherwise a generic login
                    // failure message.
                    error_msg = s_results.getErrorName();
                    if (StringUtils.isNotBlank(error_msg)) {
                        BaseToast.showToastNotRepeat(this, error_msg,
                                2000);
                    } else {
                        BaseToast.showToastNotRepeat(this, "登录失败",
                                2000);
                    }
                }
            }
            default:
                break;
        }
        return false;
    }


    private void doWithDrawComplete(String password) {
        // An empty drawing is ignored, leaving the tries and the stored pattern as they were.
        if (StringUtils.isBlank(password)) {
            Log.i(TAG, "password is empty");
            return;
        } else {
            if (!isSetting) // 校验密码

            {
                if (password.equals(mPassword)) // 设置密码和密码相等
                {
                    mAPP.setString("gesture_vertify", "true");
                    // With needLogin set the screen stays open until the login reply arrives in
                    // handleMessage, which sets the result and finishes.
                    if (needLogin) {
                        onLogin();
                        return;
                    }
                    setResult(RESULT_OK);
                    finish();

                } else {
                    // Counts down from five: the first wrong drawing leaves 4 and shows that
                    // number in red, and the fifth reaches 0 and ends the check.
                    mLocalErrorMAX--;
                    if (mLocalErrorMAX <= 0) {
                        SimpleDateFormat df = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");// 设置日期格式
                        String date = df.format(new Date());
                        // Stores the time of the last failed try on the account record, in a
                        // format such as 2020-01-31 08:05:09.
                        cipAccount.setErrorTime(date);
                        cipAccountDao.saveOrUpdateAccount(cipAccount);
                        System.out.println("错误的时间date: " + date);
                        Toast.makeText(this, "手势密码错误，已切换密码登录", Toast.LENGTH_SHORT)
                                .show();// 提示换为密码登录

                        Intent intent = new Intent(GestureActivity.this,
                                LoginActivity.class);
                        // As in onClick, the login screen returns the final result to this
                        // screen's caller.
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                        finish();
                    } else {
                        mNotifyTv.setText("还剩"
                                + String.valueOf(mLocalErrorMAX) + "次验证机会");
                        mNotifyTv.setTextColor(getResources().getColor(
                                R.color.red));
                        BaseToast.showToastNotRepeat(this,
                                R.string.gestures_vertufy_error,
                                500);
                        // Shows the pattern as wrong, then clears it after 500 ms so the user can
                        // draw again.
                        gestureDrawError(500);
                    }
                }
                // Runs after every checking attempt, including a correct one, but only acts once
                // the tries have reached zero.
                checkErrorCount();
            } else {
                if (StringUtils.isBlank(mPassword)) // 首先设置
                {
                    // 连接点过少，提示
                    if (mGesturesLPWV.isShort()) {
                        mGesturesLPWV.error();
                        BaseToast.showToastNotRepeat(this, "最少连接4个点",
                                500);
                    } else {
                        mNotifyTv
                                .setTextColor(getResources()
                                        .getColor(
                                                R.color.gestures_notify_txt));
                        mNotifyTv.setText(R.string.please_draw_gestures_again);
                        // Keeps the first drawing; the next drawing must equal it to finish the
                        // setting.
                        mPassword = password;
                    }
                    // Clears the board after 500 ms in both cases, ready for the next drawing.
                    mGesturesLPWV.clearPassword(500);
                } else// 再次绘制确认
                {
                    // 密码相同，设置成功，返回
                    if (isValidPassword(password)) {
                        Toast.makeText(mAPP, "设置成功", Toast.LENGTH_SHORT).show();
                        // Status "0" marks a pattern as set, and the setting flag is turned off so
                        // later starts check instead of set.
                        mAPP.setString(SysCode.GESTURES_STATUS, "0");
                        mAPP.setBoolean(SysCode.GESTURES_SETTING, false);
                        mAPP.setString("gesture_password", password);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        BaseToast.showToastNotRepeat(this,
                                R.string.gestures_repeat_error,
                                1000);
                        // A mismatch keeps the first drawing, so the user only has to redo the
                        // confirming one.
                        gestureDrawError(500);
                    }

                }
            }
        }
    }

    /**
     * Returns true only for a non-blank drawing equal to the stored first one.
     */
    public boolean isValidPassword(String password) {
        boolean vaild = false;
        if (StringUtils.isNotBlank(password)) {
            if (password.equals(mPassword)) {
                vaild = true;
            }
        }
        return vaild;
    }

    /**
     * Marks the current pattern as wrong and clears it after the given delay in milliseconds.
     */
    private void gestureDrawError(long time) {
        mGesturesLPWV.error();
        mGesturesLPWV.clearPassword(time);
    }

    /**
     * Once tries run out, clears the expected pattern and gives back all five tries, so nothing
     * carries over to the next check.
     */
    private void checkErrorCount() {
        if (mLocalErrorMAX <= 0) {
            mPassword = "";
            mLocalErrorMAX = 5;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving in setting mode stores status "-1", so a pattern that was never confirmed is
        // recorded as not set.
        if (isSetting) {
            mAPP.setString(SysCode.GESTURES_STATUS, "-1");
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGesturesLPWV != null) {
            // Cancels the view's pending delayed clear, so it does not run after the screen is
            // gone.
            mGesturesLPWV.cancelTimer();
        }
        mBasicBus.unregister(this); // 取消订阅
    }
}
