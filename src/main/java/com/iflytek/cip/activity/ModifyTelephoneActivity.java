/*
 * Lets the signed-in user replace their stored mobile number by requesting a verification code for
 * a new number and then submitting that code. The submit button is enabled only while both text
 * fields are non-blank. The send button stays locked for two minutes by a countdown timer after
 * each code request. Both requests go through VolleyUtil, which posts its replies to this
 * activity's Handler, and handleMessage tells them apart by the request id each call passed (12377
 * for the code, 12296 for the change). A successful change clears several cached profile strings
 * and returns to HomeActivity.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonParser;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.squareup.otto.BasicBus;

import java.util.HashMap;
import java.util.Map;

public class ModifyTelephoneActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private static final String LOGIN_CLICK_TIME = "login_click_time";
    private LinearLayout back;
    private Button btnSend;
    private Button btnSubmit;
    private EditText telephoneNumber;
    private EditText verificationCode;
    /**
     * Created on the first call to startTimer and reused for every later countdown.
     */
    private CountDownTimer mTimer = null;
    /**
     * Countdown length in milliseconds, so 120000 gives 120 seconds between code requests.
     */
    private final int TOTAL_TIME = 120000;
    private Handler handler;
    private CommUtil commUtils;
    private VolleyUtil mVolleyUtil;
    private CIPAccountDao cipAccountDao;
    private CIPAccount cipAccount;
    private CIPApplication application;
    private String mobilePhone;
    /**
     * Taken from the launching intent and sent unchanged with the change request.
     */
    private String password;
    private int errorCount = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the activity is subscribed only
     * while it exists.
     */
    public BasicBus mBasicBus = MessageBus.getBusInstance();
    private DataCacheUtils mDataCacheUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_telephone);
        // Runs before anything else touches the views, because later steps and the listeners use
        // the fields it fills.
        initView();
        mDataCacheUtils = DataCacheUtils.getAppConfig(getApplicationContext());
        password = getIntent().getStringExtra("password");
        application = (CIPApplication) getApplication();
        mBasicBus.register(this);
        // VolleyUtil is given this handler, so replies reach handleMessage on the thread that
        // created it.
        handler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, handler);
        commUtils = new CommUtil();
        cipAccountDao = new CIPAccountDao(this);
        // The account looked up by the cached userId supplies the token that changeMobilePhone
        // sends.
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        // Puts the cursor after any text already in the number field.
        telephoneNumber.setSelection(telephoneNumber.getText().length());
        // Submit starts disabled and is re-enabled only by the watcher set up next.
        btnSubmit.setEnabled(false);
        txtChangeLisnter();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.telephone_back);
        back.setOnClickListener(this);
        btnSend = (Button) findViewById(R.id.btn_send_code);
        btnSend.setOnClickListener(this);
        btnSubmit = (Button) findViewById(R.id.person_info_determine);
        btnSubmit.setOnClickListener(this);
        telephoneNumber = (EditText) findViewById(R.id.telephone_number);
        verificationCode = (EditText) findViewById(R.id.verification_code);
    }
    /**
     * Only edits in the code field re-run this check, and each time it reads both fields.
     */
    public void txtChangeLisnter() {
        verificationCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank means empty or whitespace only, so a field holding only spaces keeps the
                // button disabled with the unable background.
                if (StringUtils.isNotBlank(telephoneNumber.getText().toString())
                        && StringUtils.isNotBlank(verificationCode.getText().toString())) {
                    btnSubmit.setBackgroundResource(R.drawable.btn_selector);
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setBackgroundResource(R.drawable.bg_login_btn_unable);
                    btnSubmit.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.telephone_back:
                finish();
                break;
            case R.id.btn_send_code: {
                // The checks run in order and stop at the first failure: empty number, bad format,
                // number equal to the cached userPhone, then no network.
                if (StringUtils.isBlank(telephoneNumber.getText().toString())) {
                    BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, "请输入手机号", 2000);
                } else if (!commUtils.isMobilePhone(telephoneNumber.getText().toString())) {
                    BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, "请输入正确的手机号", 2000);
                } else if (application.getString("userPhone").equals(telephoneNumber.getText().toString())) {
                    BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, "已经是当前手机号", 2000);
                } else {
                    if (NetStateUtil.isNetworkConnected(this)) {
                        // The button is locked before the request is sent, and only the timer's
                        // onFinish unlocks it, so repeated taps cannot start a second request or
                        // timer.
                        btnSend.setClickable(false);
                        btnSend.setBackgroundResource(R.drawable.sq_send_code);
                        requestSecurityCode();
                        startTimer();
                    } else {
                        BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, "网络未连接，请先连接网络！", 2000);
                    }
                }
            }
                break;
            case R.id.person_info_determine: {
                // Repeats the number checks, because the watcher enables submit on non-blank text
                // alone and does not check the format.
                if (StringUtils.isBlank(telephoneNumber.getText().toString())) {
                    BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, "请输入手机号", 2000);
                } else if (!commUtils.isMobilePhone(telephoneNumber.getText().toString())) {
                    BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, "请输入正确的手机号", 2000);
                } else if (StringUtils.isBlank(verificationCode.getText().toString())) {
                    BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, "验证码为空", 2000);
                } else {
                    if (NetStateUtil.isNetworkConnected(this)) {
                        changeMobilePhone();
                    } else {
                        BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, "网络未连接，请先连接网络！", 2000);
                    }
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * 修改手机号
     */
    private void changeMobilePhone() {
        // Kept in a field so the number submitted is recorded.
        mobilePhone = telephoneNumber.getText().toString();
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("code", verificationCode.getText().toString());
        dataMap.put("password", password);
        dataMap.put("phone", mobilePhone);
        // Reads the token from cipAccount, so this step depends on the account found in onCreate.
        dataMap.put("token", cipAccount.getToken());
        // Request id 12296 is the what value that handleMessage matches for the reply.
        mVolleyUtil.init("47b33e9b60074d0186f576d6195c2319", dataMap, 12296,
                true, false, "正在提交信息，请稍后...");
    }

    /**
     * 获取验证码
     */
    private void requestSecurityCode() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("phone", telephoneNumber.getText().toString());
        // Uses initNoAuth, so no token is added to this map, unlike the change request. Its reply
        // arrives as what 12377.
        dataMap.put("type", "3");
        mVolleyUtil.initNoAuth("d13e6e922bef44a884104d1352727f75", dataMap, 12377,
                false, true, "", "");
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        // Enables the code field and sets its background each time a countdown begins.
        verificationCode.setEnabled(true);
        verificationCode.setBackgroundResource(R.drawable.password_bg);
        btnSend.setClickable(false);
        if (mTimer == null) {
            mTimer = new CountDownTimer(TOTAL_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds left by integer division, for example 45300 ms becomes
                    // "45".
                    btnSend.setText(String.format(getString(R.string.sms_resend), String.valueOf(millisUntilFinished / 1000)));
                    btnSend.setTextColor(getResources().getColor(R.color.comm_gray3));
                    btnSend.setBackgroundResource(R.drawable.bg_varification_hover);
                }

                @Override
                public void onFinish() {
                    btnSend.setClickable(true);
                    btnSend.setBackgroundResource(R.drawable.sq_send_code);
                    btnSend.setTextColor(getResources().getColor(R.color.white));
                    btnSend.setText("重新发送验证码");
                }
            };
        }
        // Calling start again on the same timer restarts the full 120-second count.
        mTimer.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A reply whose what matches the id VolleyUtil recorded as cancelled is dropped, and the
        // marker is reset to -1 so later replies are handled.
        if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
            // 本次请求被取消
            mVolleyUtil.setmCancelWhat(-1);
        } else {
            // Every other message is expected to carry a SoapResult in obj.
            SoapResult resultCode = (SoapResult) msg.obj;
            switch (msg.what) {
                // 修改手机号
                case 12296:
                    if (resultCode.isFlag()) {
                        BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, "手机号修改成功", 2000);
                        // After a successful change, these cached profile values are set to empty
                        // strings before going back to the home screen.
                        application.setString("userPhone", "");
                        application.setString("user_certify", "");
                        application.setString("loginName", "");
                        application.setString("is_volunteer", "");
                        application.setString("positionX", "");
                        application.setString("positionY", "");
                        application.setString("invite_code", "");
                        Intent intent = new Intent();
                        intent.setClass(ModifyTelephoneActivity.this, HomeActivity.class);
                        // The "mine" extra is passed to HomeActivity, and this screen then
                        // finishes.
                        intent.putExtra("type", "mine");
                        startActivity(intent);
                        finish();
                    } else {
                        int code = new JsonParser().parse(resultCode.getErrorCode()).getAsInt();
                        String msgCode = resultCode.getErrorName();
                        // The server's error name is shown when it has text, otherwise a generic
                        // failure message.
                        if (StringUtils.isNotBlank(msgCode)) {
                            BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, msgCode, 2000);
                        } else {
                            BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, "修改失败", 2000);
                        }
                    }
                    break;
                case 12377:
                    // 获取验证码返回结果
                    if (resultCode.isFlag()) {
                        Log.d("resultCode:", resultCode.getData());
                        BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, "验证码已发送，请耐心等待", 2000);
                    } else {
                        int rscode = new JsonParser().parse(resultCode.getErrorCode()).getAsInt();
                        String msgCode = resultCode.getErrorName();
                        if (StringUtils.isNotBlank(msgCode)) {
                            BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, msgCode, 2000);
                        } else {
                            BaseToast.showToastNotRepeat(ModifyTelephoneActivity.this, "获取验证码失败", 2000);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning false reports the message as not consumed by this callback.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Calls VolleyUtil's dismiss before the activity is torn down, then unregisters from the
        // bus after super.onDestroy.
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        super.onDestroy();
        mBasicBus.unregister(this);
    }
}
