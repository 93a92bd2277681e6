/*
 * Password login screen that returns RESULT_OK to whichever screen started it. onCreate wires the
 * buttons, but if a gesture password is set and switched on it hands over to GestureActivity and
 * finishes. A tap on login checks the two fields, and onLogin sends the account through VolleyUtil
 * under what code 8198. The reply comes back to handleMessage on this activity's Handler, and on
 * success saveAccount stores the merged user record and the app-wide strings before the screen
 * finishes. A RESULT_OK from the code-login or register screens is forwarded the same way.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.SysCode;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录
 * 由手势密码、UserPlugin（isLogin / isAuth / login）、资讯评论等页面启动，登录成功返回 RESULT_OK；
 * 可转到验证码登录和注册；已开启手势密码时转到手势登录
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Key-value store that gesture state is read from in isGestureSet and that saveAccount writes
     * the logged-in user's strings into.
     */
    private CIPApplication application;
    private CIPAccountDao cipAccountDao;
    private VolleyUtil mVolleyUtil;

    private EditText mEdtUser;
    private EditText mEdtPassword;
    private String appIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        application = (CIPApplication) getApplication();
        cipAccountDao = new CIPAccountDao(this);
        // Handler(this) is created in onCreate on the main thread, so VolleyUtil's replies are
        // delivered to handleMessage on the main thread.
        mVolleyUtil = new VolleyUtil(this, new Handler(this));
        // Read once here and used only when opening FastLoginActivity, which receives it
        // unchanged.
        appIntent = getIntent().getStringExtra("app_intent");

        ((LinearLayout) findViewById(R.id.login_btnBack)).setOnClickListener(this);
        ((Button) findViewById(R.id.login_btnLogin)).setOnClickListener(this);
        ((TextView) findViewById(R.id.login_txtFast)).setOnClickListener(this);
        ((TextView) findViewById(R.id.login_txtRegister)).setOnClickListener(this);
        mEdtUser = (EditText) findViewById(R.id.login_editUser);
        mEdtPassword = (EditText) findViewById(R.id.login_editPassword);

        // The click listeners are already set at this point, but after finish() the screen is
        // never used; the caller gets its result from the gesture flow instead.
        if (isGestureSet()) {
            // 已设置手势密码：改用手势登录，手势页（或它的“密码登录”打开的登录页）把结果交给调用方
            Intent intent = new Intent(this, GestureActivity.class);
            intent.putExtra("title_name", "verify");
            intent.putExtra(SysCode.GESTURES_SETTING, false);
            intent.putExtra("gesture_password", application.getString("gesture_password"));
            intent.putExtra("needLogin", true);
            // The flag sends GestureActivity's result to the caller of this screen. isGestureSet
            // also tests this flag, which stops a login screen opened from the gesture screen from
            // bouncing straight back to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 手势密码已设置并开启；由手势页转来（代替它返回结果）时用密码登录
     */
    private boolean isGestureSet() {
        // All four conditions must hold: no forwarded-result flag, status "0", switch "0" and a
        // non-blank stored gesture. Any other value, such as a missing switch, keeps the password
        // form.
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) == 0
                && "0".equals(application.getString(SysCode.GESTURES_STATUS))
                && "0".equals(application.getString("gesture_switch"))
                && StringUtils.isNotBlank(application.getString("gesture_password"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btnBack:
                finish();
                break;
            case R.id.login_btnLogin:
                // isBlank rejects input made only of spaces, so whitespace alone never reaches
                // onLogin. The user name is trimmed when it is sent, but the password is sent as
                // typed.
                if (StringUtils.isBlank(mEdtUser.getText().toString())) {
                    BaseToast.showToastNotRepeat(this, "请输入手机号", 2000);
                } else if (StringUtils.isBlank(mEdtPassword.getText().toString())) {
                    BaseToast.showToastNotRepeat(this, "请输入密码", 2000);
                } else {
                    onLogin();
                }
                break;
            case R.id.login_txtFast:
                // 验证码登录
                Intent intent = new Intent(this, FastLoginActivity.class);
                intent.putExtra("app_intent", appIntent);
                startActivityForResult(intent, 1);
                break;
            case R.id.login_txtRegister:
                startActivityForResult(new Intent(this, RegisterActivity.class), 2);
                break;
        }
    }

    private void onLogin() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("userName", mEdtUser.getText().toString().trim());
        dataMap.put("password", mEdtPassword.getText().toString());
        dataMap.put("type", "1");
        // An unset "did" is sent as an empty string rather than omitted.
        dataMap.put("did", application.getString("did", ""));
        dataMap.put("dvcType", "0");

        Map<String, String> paMap = new HashMap<String, String>();
        // The request carries a single parameter, loginInfo, which holds the whole dataMap
        // serialised as one JSON string.
        paMap.put("loginInfo", new Gson().toJson(dataMap));

        // 8198 is the what code of the reply message and must match the check in handleMessage;
        // the method id string is passed through as is.
        mVolleyUtil.init("739be3fb0dcb4e64b54c2878c6fc9090", paMap, 8198, true, true, "登录中...");
    }

    @Override
    public boolean handleMessage(Message message) {
        // A message whose what equals the cancel code recorded by VolleyUtil is dropped, and the
        // code is reset to -1 so that only that one message is skipped.
        if (mVolleyUtil.getmCancelWhat() == message.what) {
            mVolleyUtil.setmCancelWhat(-1);
            return false;
        }
        if (message.what == 8198) {
            SoapResult result = (SoapResult) message.obj;
            // Success needs both the flag and non-blank data. A flagged reply with empty data
            // falls through to the server's error text, or to the generic failure toast when there
            // is none.
            if (result.isFlag() && StringUtils.isNotBlank(result.getData())) {
                // getAsJsonObject requires the data string to hold a JSON object.
                saveAccount(new JsonParser().parse(result.getData()).getAsJsonObject());
                BaseToast.showToastNotRepeat(this, "登录成功", 2000);
                // setResult must come before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            } else if (StringUtils.isNotBlank(result.getErrorName())) {
                BaseToast.showToastNotRepeat(this, result.getErrorName(), 2000);
            } else {
                BaseToast.showToastNotRepeat(this, "登录失败", 2000);
            }
        }
        return false;
    }

    /**
     * 保存登录用户：用户信息与 extInfo 中的同名字段写入 CIPAccount，并记下手势密码页用到的账号信息
     */
    private void saveAccount(JsonObject jo) {
        // extInfo entries are copied first and top-level entries after, and JsonObject.add
        // replaces an existing key. So with extInfo {"phone":"a"} and top-level {"phone":"b"},
        // fields ends up with phone "b".
        JsonObject fields = new JsonObject();
        JsonObject extInfo = jo.getAsJsonObject("extInfo");
        if (extInfo != null) {
            for (Map.Entry<String, JsonElement> e : extInfo.entrySet()) {
                fields.add(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> e : jo.entrySet()) {
            if (!"extInfo".equals(e.getKey())) {
                fields.add(e.getKey(), e.getValue());
            }
        }
        // Gson fills CIPAccount by field name from the flattened object; keys with no matching
        // field are ignored.
        CIPAccount cipAccount = new Gson().fromJson(fields, CIPAccount.class);
        cipAccount.setErrorTime("");
        // When a stored record has the same id, its isShow value is carried over so that logging
        // in again does not reset it.
        CIPAccount old = cipAccountDao.getAccountByUserId(cipAccount.getId());
        if (old != null) {
            cipAccount.setIsShow(old.getIsShow());
        }
        cipAccountDao.saveOrUpdateAccount(cipAccount);

        // A missing phone becomes "" for both userPhone and gesture_phone.
        String phone = fields.has("phone") ? fields.get("phone").getAsString() : "";
        String password = mEdtPassword.getText().toString();
        application.setString("userId", cipAccount.getId());
        application.setString("userId_1", cipAccount.getId());
        application.setString("loginName", cipAccount.getLoginName());
        application.setString("userPhone", phone);
        application.setString("user_certify", cipAccount.getAUTH_STATUS());
        application.setString("gesture_phone", phone);
        application.setString("gesture_head", cipAccount.getPhotoUrl());
        // The gesture password and switch are overwritten only when the server sent them; a null
        // keeps whatever was stored before.
        if (cipAccount.getGesturePassword() != null) {
            application.setString("gesture_password", cipAccount.getGesturePassword());
        }
        if (cipAccount.getGestureCbStatus() != null) {
            application.setString("gesture_switch", cipAccount.getGestureCbStatus());
        }
        // If encoding throws, the error is only printed. Keys not yet written stay as they were,
        // and the login still counts as successful.
        try {
            application.setString("GESTURE_USER_PASSWARD", AESEncryptorUtils.encode(password));
            application.setString("userName_gesture", AESEncryptorUtils.encode(mEdtUser.getText().toString().trim()));
            application.setString("userPwd_gesture", AESEncryptorUtils.encode(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Subscribers receive the record as re-read from the DAO after the save, not the in-memory
        // object.
        MessageBus.getBusInstance().post(cipAccountDao.getAccountByUserId(cipAccount.getId()));
        application.setIsRefresh("isRefresh", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 验证码登录或注册（注册后已自动登录）成功，一并返回
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 2 && resultCode == RegisterActivity.RESULT_YCZ) {
            // 手机号已注册，填入账号以便登录
            mEdtUser.setText(data.getStringExtra("login_name_value"));
        }
    }
}
