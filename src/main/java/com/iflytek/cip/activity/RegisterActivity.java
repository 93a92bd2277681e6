/*
 * Runs a phone-number registration screen: the user asks for an SMS code, enters a password twice
 * and accepts the user agreement, then the registration is sent. Network calls go through
 * VolleyUtil, and their replies reach handleMessage keyed by request code: 12377 for the code
 * request, 8200 for registration and 8198 for the login that a successful registration triggers. A
 * successful login stores the account through CIPAccountDao, posts it on the message bus, adds the
 * phone to a recent-number cache and opens CompleteInfoActivity. When that activity returns
 * RESULT_OK, this screen hands the login name and password back to its own caller.
 */
package com.iflytek.cip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.PreferencesUtils;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the views wired in initView and as the callback of its own
 * Handler, so UI events land in onClick and network replies land in handleMessage.
 */
public class RegisterActivity extends BaseActivity implements Handler.Callback,View.OnClickListener{
    private EditText editUser,editCode,editPassword,editRePassword;
    private LinearLayout btnBack;
    private TextView txtLogin,txtAccept,txtProtocol;
    private Button btnRegister,btnCode;
    private Handler handler;
    private VolleyUtil mVolleyUtil;
    /**
     * Value of the "mode" extra given to CompleteInfoActivity after the login that follows
     * registration.
     */
    public static final String MODE_FOR_REGISTER = "mode_for_register";
    /**
     * Created lazily by startTimer and then reused, so later code requests start the same
     * countdown object again instead of creating new timers.
     */
    private CountDownTimer mTimer = null;
    private final int TOTAL_TIME = 120 * 1000;// 验证码倒计时总时间
    private CheckBox checkbox;
    private ImageView imageEye,imageReEye;
    /**
     * Counts code requests sent from this instance. The fifth one records a timestamp that blocks
     * requests for 15 minutes, and the count goes back to 0 the next time a tap gets past that
     * block.
     */
    private int errorCount  = 0;
    /**
     * Request code for CompleteInfoActivity, matched in onActivityResult.
     */
    private static final int REQUSETCODE = 999;
    private Context context;
    private CIPApplication application;
    /**
     * Result code returned to the caller when registration fails with error 20001, together with
     * the entered phone as login_name_value.
     */
    public static final int RESULT_YCZ = 998;
    /**
     * Cache key for the start time of the code-request lockout, stored as millisecond text.
     * Because it is read through DataCacheUtils rather than a field, it is not tied to this
     * activity instance.
     */
    private static final String DATA_CACHE_FOR_REGISTER_CODE = "data_cache_for_register_code";
    private DataCacheUtils mDataCacheUtils;
    private CommUtil commUtils ;
    /**
     * Area sent with the registration. It stays empty unless the application holds an area_code,
     * and it keeps its last value between attempts.
     */
    private String areaId = "";
    public BasicBus mBasicBus;
    private EditText inviteView;
    public RegisterActivity() {
        // Bus fetched at construction so the account stored after login can be posted to other
        // subscribers.
        mBasicBus = MessageBus.getBusInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        // The DAO must exist before any reply reaches handleMessage, because case 8198 reads and
        // writes accounts through it.
        cipAccountDao = new CIPAccountDao(this);
        mDataCacheUtils = DataCacheUtils.getAppConfig(getApplicationContext());
        context = this;
        commUtils = new CommUtil();
        this.application=(CIPApplication)getApplicationContext();
        // Handler with this activity as its callback. VolleyUtil is given this handler on the next
        // line, so the handler must be created first.
        handler=new Handler(this);
        mVolleyUtil =new VolleyUtil(this,handler);
        // Register starts disabled. checkRegistClickable enables it once the phone, password and
        // code are filled and the agreement is checked.
        btnRegister.setClickable(false);
        txtChangeLisnter();
        imageEye.setImageResource(R.drawable.login_eyeclose);
        imageReEye.setImageResource(R.drawable.login_eye);
        // The agreement starts checked. setChecked here does not run checkRegistClickable, which
        // only the text watchers and the checkbox click branch call.
        checkbox.setChecked(true);
    }

    /**
     * Looks up the views and registers this activity as the click listener of each tappable one.
     * The edit fields get their text watchers separately, in txtChangeLisnter.
     */
    private void initView(){
        btnBack = (LinearLayout) findViewById(R.id.register_btnBack);
        btnBack.setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.register_btnRegister);
        btnRegister.setOnClickListener(this);
        txtLogin = (TextView) findViewById(R.id.register_txtLogin);
        txtLogin.setOnClickListener(this);
        btnCode = (Button) findViewById(R.id.register_btnCode);
        btnCode.setOnClickListener(this);
        checkbox = (CheckBox) findViewById(R.id.register_checkbox);
        checkbox.setOnClickListener(this);
        txtAccept = (TextView) findViewById(R.id.register_txtAccept);
        txtAccept.setOnClickListener(this);
        txtProtocol = (TextView) findViewById(R.id.register_txtProtocol);
        txtProtocol.setOnClickListener(this);
        editUser = (EditText) findViewById(R.id.register_editUser);
        editCode = (EditText) findViewById(R.id.register_editCode);
        editPassword = (EditText) findViewById(R.id.register_editPassword);
        imageEye = (ImageView) findViewById(R.id.register_imageEye);
        imageEye.setOnClickListener(this);
        editRePassword = (EditText) findViewById(R.id.register_re_editPassword);
        imageReEye = (ImageView) findViewById(R.id.register_re_imageEye);
        imageReEye.setOnClickListener(this);
        inviteView = (EditText)findViewById(R.id.register_invite_view);
    }
    /**
     * Re-evaluates the register button after each edit of the phone, password and code fields. The
     * repeat-password and invite fields are not watched, so they are checked only when register is
     * tapped.
     */
    private void txtChangeLisnter(){
        editUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                checkRegistClickable();
            }
        });
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                checkRegistClickable();
            }
        });
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                checkRegistClickable();
            }
        });
    }
    /**
     * Enables register only when the phone, password and code are non-blank and the agreement box
     * is checked, and swaps the background to match. Format and length rules are left to the
     * register click branch.
     */
    private  void checkRegistClickable(){
        if(StringUtils.isNotBlank(editUser.getText().toString()) && StringUtils.isNotBlank(editPassword.getText().toString()) && StringUtils.isNotBlank(editCode.getText().toString())&&checkbox.isChecked()){
            btnRegister.setBackgroundResource(R.drawable.btn_selector);
            btnRegister.setClickable(true);
        }else{
            btnRegister.setBackgroundResource(R.drawable.bg_login_btn_unable);
            btnRegister.setClickable(false);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_btnBack:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.register_btnCode:
                // Lockout start time from the cache. An empty value is treated as 0, which makes
                // the elapsed time far larger than the window.
                String tempTime = mDataCacheUtils.get(DATA_CACHE_FOR_REGISTER_CODE);
                if(TextUtils.isEmpty(tempTime)){
                    tempTime ="0";
                }
                // 1000*60*60*24/96 = 86,400,000/96 = 900,000 ms, which is 15 minutes after the
                // fifth request. Inside that window only a toast is shown.
                if((System.currentTimeMillis() - Long.parseLong(tempTime)) < 1000 * 60 * 60 * 24 / 96){
                    BaseToast.showToastNotRepeat(this, getString(R.string.forget_txt_error), 2000);
                }else {
                    // Once the lockout window has passed, a count left at 5 starts over from 0.
                    if(errorCount >= 5){
                        errorCount = 0;
                    }

                    if(StringUtils.isBlank(editUser.getText().toString())){
                        BaseToast.showToastNotRepeat(this, "请输入正确的手机号", 2000);
                        break;
                    }

                    // Format check through CommUtil.isMobilePhone. Blank input was already
                    // rejected just above with the same message.
                    if(!commUtils.isMobilePhone(editUser.getText().toString())){
                        BaseToast.showToastNotRepeat(this, "请输入正确的手机号", 2000);
                        break;
                    }
                    if (NetStateUtil.isNetworkConnected(this)) {
                        // The count rises only when a request is actually sent. Example: at count
                        // 4 a tap makes it 5, saves the timestamp and still sends the request; the
                        // next tap within 900,000 ms is refused.
                        errorCount = errorCount + 1;
                        if(errorCount >= 5){
                            mDataCacheUtils.set(DATA_CACHE_FOR_REGISTER_CODE,""+System.currentTimeMillis());
                        }
                        // The code button is disabled before sending, so a second tap cannot send
                        // again. The countdown's end, or an error 2008 reply, makes it clickable
                        // again.
                        btnCode.setClickable(false);
                        btnCode.setBackgroundResource(R.drawable.bg_login_btn_unable);
                        requestSecurityCode();
                        startTimer();
                    }else {
                        BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！", 2000);
                    }

                }
                break;
            case R.id.register_imageEye:
                // Compares against the shared PasswordTransformationMethod instance to tell
                // whether the text is masked, then switches to plain text (HideReturns) or back to
                // masking.
                if(PasswordTransformationMethod.getInstance()== editPassword.getTransformationMethod()){
                    editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imageEye.setImageResource(R.drawable.login_eye);
                }else{
                    editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imageEye.setImageResource(R.drawable.login_eyeclose);
                }
                // Puts the cursor back at the end of the text after the transformation changes.
                editPassword.setSelection(editPassword.getText().toString().length());
                break;
            case R.id.register_re_imageEye:
                // Same toggle for the repeat-password field, using its own eye icon.
                if(PasswordTransformationMethod.getInstance()== editRePassword.getTransformationMethod()){
                    editRePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imageReEye.setImageResource(R.drawable.login_eyeclose);
                }else{
                    editRePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imageReEye.setImageResource(R.drawable.login_eye);
                }
                editRePassword.setSelection(editRePassword.getText().toString().length());
                break;
            case R.id.register_btnRegister:
                // Checks run in order and stop at the first failure, so each tap shows one
                // message: blank fields, phone format, length, allowed characters, matching
                // repeat, agreement, then network.
                if(StringUtils.isBlank(editUser.getText().toString())){
                    BaseToast.showToastNotRepeat(this, "请输入用户名", 2000);
                    break;
                }

                if(StringUtils.isBlank(editCode.getText().toString())){
                    BaseToast.showToastNotRepeat(this, "请输入验证码", 2000);
                    break;
                }

                if(StringUtils.isBlank(editPassword.getText().toString())){
                    BaseToast.showToastNotRepeat(this, "请输入密码", 2000);
                    break;
                }

                if(!commUtils.isMobilePhone(editUser.getText().toString())){
                    BaseToast.showToastNotRepeat(this, "请输入正确的手机号", 2000);
                    break;
                }

                // Accepts 6 to 20 characters inclusive. For example, 5 or 21 characters are
                // refused, while 6 and 20 pass.
                if(6> editPassword.getText().toString().length()|| 20 < editPassword.getText().toString().length()){
                    BaseToast.showToastNotRepeat(this, "密码长度需在6-20位之间", 2000);
                    break;
                }

                if(!commUtils.isMatcherPassword(editPassword.getText().toString().trim())){
                    BaseToast.showToastNotRepeat(this, "密码只能输入数字、字母、符号", 2000);
                    break;
                }

                // Exact string comparison, so a difference in spaces also counts as a mismatch.
                if(!editPassword.getText().toString().equals(editRePassword.getText().toString())){
                    BaseToast.showToastNotRepeat(this, "两次输入的密码不一致", 2000);
                    break;
                }

                if(!checkbox.isChecked()){
                    BaseToast.showToastNotRepeat(this, "您需阅读并同意《城市令用户协议》", 2000);
                    break;
                }

                // The registration reply comes back in handleMessage case 8200.
                if (NetStateUtil.isNetworkConnected(this)) {
                    onClickRegister();
                }else {
                    BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！", 2000);
                }
                break;
            case R.id.register_checkbox:
            // The box and its label share this branch, which flips the checked state in code and
            // then refreshes the register button.
            case R.id.register_txtAccept:
                if(checkbox.isChecked()){
                    checkbox.setChecked(false);
                }else{
                    checkbox.setChecked(true);
                }
                checkRegistClickable();
                break;
            case R.id.register_txtProtocol:
                Intent intent = new Intent(this,ProtocolActivity.class);
                intent.putExtra("title","城市令用户协议");
                // The agreement is a local HTML page under the app's files directory, opened in
                // ProtocolActivity with a title extra.
                intent.putExtra("url","file://"+getApplicationContext().getFilesDir().getAbsolutePath()+"/cip/public/wcportal/0.0.1/page/protocol.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * Enables code entry and runs a 120,000 ms countdown that ticks every 1,000 ms. Each tick
     * writes the whole seconds left into the button label (for example, 119,400 ms gives 119), and
     * onFinish restores the resend button.
     */
    private void startTimer() {
        editCode.setEnabled(true);
        editCode.setBackgroundResource(R.drawable.password_bg);
        btnCode.setClickable(false);
        if (mTimer == null) {
            mTimer = new CountDownTimer(TOTAL_TIME, 1000) {
                public void onTick(long millisUntilFinished) {
                    btnCode.setText(String.format(getString(R.string.sms_resend),String.valueOf(millisUntilFinished / 1000)));
                    btnCode.setTextColor(getResources().getColor(R.color.comm_gray3));
                    btnCode.setBackgroundResource(R.drawable.bg_login_btn_unable);
                }
                public void onFinish() {
                    resetCodeBtnOnFinish();
                }
            };
        }
        mTimer.start();
    }
    /**
     * Stops the countdown early and restores the resend button at once. It is called when the code
     * request fails with error 2008.
     */
    private void finishTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        resetCodeBtnOnFinish();
    }

    /**
     * Shared by the countdown's natural end and by finishTimer, so both leave the button in the
     * same clickable resend state.
     */
    private void resetCodeBtnOnFinish() {
        btnCode.setClickable(true);
        btnCode.setBackgroundResource(R.drawable.yanzheng_bg);
        btnCode.setTextColor(getResources().getColor(R.color.white));
        btnCode.setText("重新发送");
    }

    /**
     * Sends the phone with type 2 through initNoAuth. The reply is handled in handleMessage under
     * what 12377.
     */
    private void requestSecurityCode(){
        Map<String,String> dataMap=new HashMap<String,String>();
        dataMap.put("phone",editUser.getText().toString());
        dataMap.put("type","2");
        mVolleyUtil.initNoAuth("d13e6e922bef44a884104d1352727f75",dataMap,12377,true,true,"","");
    }
    /**
     * Builds the registration fields, serializes them with Gson into a single registerInfo JSON
     * string, and sends it with what 8200 and a progress message.
     */
    private void onClickRegister(){
        Map<String,String> dataMap=new HashMap<>();
        dataMap.put("password",editPassword.getText().toString());
        dataMap.put("code",editCode.getText().toString());
        dataMap.put("userType","1");
        dataMap.put("phone",editUser.getText().toString());
        // A blank or whitespace-only invite code is sent as an empty string. Otherwise the trimmed
        // value is sent.
        String invitedCode = "";
        if(!TextUtils.isEmpty(inviteView.getText().toString().trim())){
            invitedCode = inviteView.getText().toString().trim();
        }
        dataMap.put("invitedCode",invitedCode);
        if(!TextUtils.isEmpty(application.getString("area_code"))){
            areaId = application.getString("area_code") ;
        }
        dataMap.put("areaId",areaId);
        Map<String,String> paMap=new HashMap<String,String>();
        paMap.put("registerInfo", new Gson().toJson(dataMap));
        mVolleyUtil.initNoAuth("4eed61d17ea54bfa8d7e34fd0ac8747f",paMap, 8200, true, true, "注册中...", "");
    }
    /**
     * Created in onCreate, and used after login to read and write the local account records.
     */
    private CIPAccountDao cipAccountDao;
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 8198:
                SoapResult result = (SoapResult) msg.obj;
                if(result.isFlag()){
                    String data = result.getData();
                    if(data!=null){
                        JsonParser jsonParser = new JsonParser();
                        // The login reply is a JSON object with an extInfo member. The top-level
                        // did, id, loginName, name, nickName, password, photoUrl, sfzh and token
                        // fields are read without presence checks, so the reply must contain each
                        // of them as a string.
                        JsonObject jo = jsonParser.parse(data).getAsJsonObject();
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
                        // Each optional extInfo field is copied only when it is present and
                        // non-empty. Otherwise the account keeps whatever value it already had.
                        if(extInfo.get("USER_ID")!=null&&!TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())){
                            cipAccount.setUSER_ID(extInfo.get("USER_ID").getAsString());
                        }
                        if(extInfo.get("USER_TYPE")!=null&&!TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())){
                            cipAccount.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
                        }
                        if(extInfo.get("MOBILE_PHONE")!=null&&!TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())){
                            cipAccount.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
                        }
                        if(extInfo.get("AUTHENTICATE_LEVEL")!=null&&!TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())){
                            cipAccount.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
                        }

                        if(extInfo.get("REALNAME_CODE")!=null&&!TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())){
                            cipAccount.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
                        }

                        if(extInfo.get("SEX")!=null&&!TextUtils.isEmpty(extInfo.get("SEX").getAsString())){
                            cipAccount.setSEX(extInfo.get("SEX").getAsString());
                        }
                        if(extInfo.get("AREA_CODE")!=null&&!TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())){
                            cipAccount.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
                        }
                        if(extInfo.get("AUTH_STATUS")!=null&&!TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())){
                            cipAccount.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
                        }

                        if(extInfo.get("INVITED_CODE")!=null&&!TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())){
                            cipAccount.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
                        }
                        if(extInfo.get("LATITUDE")!=null&&!TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())){
                            cipAccount.setLATITUDE(extInfo.get("LATITUDE").getAsString());
                        }
                        if(extInfo.get("LONGITUDE")!=null&&!TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())){
                            cipAccount.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
                        }
                        if(extInfo.get("RESIDENCE_FULL")!=null&&!TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())){
                            cipAccount.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
                        }
                        if(extInfo.get("RESIDENCE_DETAIL")!=null&&!TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())){
                            cipAccount.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
                        }

                        if(extInfo.get("AUTH_TYPE")!=null&&!TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())){
                            cipAccount.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
                        }
                        if(extInfo.get("HAND_PHOTO_URL")!=null&&!TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())){
                            cipAccount.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
                        }
                        if(extInfo.get("IDCARD_BACK_URL")!=null&&!TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())){
                            cipAccount.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
                        }
                        if(extInfo.get("IDCARD_FRONT_URL")!=null&&!TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())){
                            cipAccount.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
                        }
                        // These two fields use toString instead of getAsString, so the stored
                        // value is the element's JSON text: an array keeps its brackets and a
                        // string keeps its quotes.
                        if(extInfo.get("AUTH_STATUS_ALL")!=null&&!TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())){
                            cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
                        }
                        if(extInfo.get("AUTH_TYPE_ALL")!=null&&!TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())){
                            cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
                        }
                        // Session values go into the application store. userPhone reads
                        // MOBILE_PHONE without a presence check, so extInfo is expected to contain
                        // that field.
                        application.setString("userId", jo.get("id").getAsString());
                        application.setString("loginName", jo.get("loginName").getAsString());
                        application.setString("userPhone", extInfo.get("MOBILE_PHONE").getAsString());
                        application.setString("user_certify", cipAccount.getAUTH_STATUS());
                        // If a record already exists for this user, its isShow value is carried
                        // over, so the saved record keeps it.
                        CIPAccount tempc = cipAccountDao.getAccountByUserId(application.getString("userId"));
                            if(tempc != null){
                                cipAccount.setIsShow(tempc.getIsShow());
                            }
                            cipAccountDao.saveOrUpdateAccount(cipAccount);
                            cipAccountDao.getAccountList();
                                // The record is read back from the DAO after saving, and that
                                // stored copy is what gets posted on the bus.
                                CIPAccount c1 = cipAccountDao.getAccountByUserId(application.getString("userId"));
                                c1.getToken();

                                mBasicBus.post(c1);

                            application.setIsRefresh("isRefresh",true);
                            // Result code 12307 stays in place unless CompleteInfoActivity returns
                            // RESULT_OK, in which case onActivityResult replaces it.
                            setResult(12307);

                        // Recent-number list: the new phone goes to the front, later copies of it
                        // are removed, and only indices 0 to 4 are kept. Example: cached [B, A, C]
                        // with new A becomes [A, B, A, C], then [A, B, C]. With no cache, the list
                        // holds just the new phone.
                        List<String> cachedNums = (List<String>) mDataCacheUtils.readObject("data_cache_for_num");
                        List<String> tempList = new ArrayList<String>();
                        if(cachedNums == null){
                            tempList.add( editUser.getText().toString());
                        }else {
                            cachedNums.add(0,editUser.getText().toString());
                            for (int i = 1; i < cachedNums.size(); i++) {
                                if(cachedNums.get(0).equals(cachedNums.get(i))){
                                    cachedNums.remove(i);
                                }
                            }
                            for (int i = 0; i < cachedNums.size(); i++) {
                                if(i<=4){
                                    tempList.add(cachedNums.get(i));
                                }
                            }
                        }
                        mDataCacheUtils.saveObject((Serializable)tempList, "data_cache_for_num");
                        Intent intent = new Intent(this, CompleteInfoActivity.class);
                        intent.putExtra("mode", MODE_FOR_REGISTER);
                        intent.putExtra("password", editPassword.getText().toString());
                        intent.putExtra("phone",editUser.getText().toString());
                        // The completion result comes back to onActivityResult under REQUSETCODE.
                        // The phone and password are passed on as extras.
                        startActivityForResult(intent, REQUSETCODE);
                        BaseToast.showToastNotRepeat(this, "注册成功，完善信息", 2000);
                    }else{
                        BaseToast.showToastNotRepeat(this, "请求失败", 2000);
                    }
                }else{
                    JsonParser parser = new JsonParser();
                    parser.parse(result.getErrorCode()).getAsInt();
                    String errorMsg = result.getErrorName();
                    if(StringUtils.isNotBlank(errorMsg)) {
                        BaseToast.showToastNotRepeat(this, "请求失败", 2000);
                    }else{
                        BaseToast.showToastNotRepeat(this, "请求失败", 2000);
                    }
                }
                break;
            case 8200:
                SoapResult resultRegister = (SoapResult) msg.obj;
                if(resultRegister.isFlag()){
                    // A successful registration immediately logs in with the same phone and
                    // password. The account is then built from that login reply in case 8198.
                    onClickLogin();
                }else{
                    JsonParser parser = new JsonParser();
                    // Gson parses the error code string as a JSON number before it is compared.
                    int errorCode = parser.parse(resultRegister.getErrorCode()).getAsInt();
                    String errorMsg = resultRegister.getErrorName();
                    if (StringUtils.isNotBlank(errorMsg)) {
                        // Error 20001 closes this screen with RESULT_YCZ and the entered phone.
                        // Any other error with a message shows the server's text.
                        if(20001 == errorCode){
                            BaseToast.showToastNotRepeat(this, "此手机号码已注册，请直接登录", 2000);
                            Intent intent = new Intent();
                            intent.putExtra("login_name_value", editUser.getText().toString());
                            setResult(RESULT_YCZ, intent);
                            finish();
                        }else{
                            BaseToast.showToastNotRepeat(this, errorMsg, 2000);
                        }
                    } else {
                        BaseToast.showToastNotRepeat(this, "注册失败", 2000);
                    }
                }
                break;
            case 12377:
                SoapResult resultCode = (SoapResult) msg.obj;
                if(resultCode.isFlag()){
                    BaseToast.showToastNotRepeat(this, "验证码已发送，请耐心等待", 2000);
                }else{
                    JsonParser parser = new JsonParser();
                    int errorCode = parser.parse(resultCode.getErrorCode()).getAsInt();
                    String errorMsg = resultCode.getErrorName();
                    // Error 2008 stops the countdown at once so the code button is usable again.
                    // The message toast follows either way.
                    if (errorCode == 2008) {
                        finishTimer();
                    }
                    if (StringUtils.isNotBlank(errorMsg)) {
                        BaseToast.showToastNotRepeat(this, errorMsg, 2000);
                    } else {
                        BaseToast.showToastNotRepeat(this, "获取验证码失败", 2000);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Logs in with the just-registered phone and password plus the device id saved in preferences
     * under "did", wrapped as a loginInfo JSON string. This call uses init rather than initNoAuth,
     * and the reply comes back as what 8198.
     */
    private void onClickLogin(){
        String did= PreferencesUtils.getString(this, "did");
        Map<String,String> dataMap=new HashMap<String,String>();
        dataMap.put("userName",editUser.getText().toString());
        dataMap.put("password",editPassword.getText().toString());
        dataMap.put("type","1");
        dataMap.put("did",did);
        dataMap.put("dvcType","0");
        Map<String,String> paMap=new HashMap<String,String>();
        paMap.put("loginInfo", new Gson().toJson(dataMap));
        mVolleyUtil.init("739be3fb0dcb4e64b54c2878c6fc9090",paMap, 8198, true, true, "正在保存信息，请稍后...");
    }

    /**
     * Returns the phone, the password and the given isNeedCertify value to the caller with
     * RESULT_OK, then closes the screen.
     */
    private void clickGuideDialog(int backState){
        Intent intent = new Intent();
        intent.putExtra("login_name_value", editUser.getText().toString());
        intent.putExtra("password_value", editPassword.getText().toString());
        intent.putExtra("isNeedCertify", backState);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel, leaves this screen open with its
        // earlier result code.
        if(resultCode!=RESULT_OK) return;
        switch (requestCode) {
            case REQUSETCODE:
                // Passes the phone, the password and type REGISTER to this screen's caller with
                // RESULT_OK, replacing the 12307 result, then finishes.
                Intent intent = new Intent();
                intent.putExtra("login_name_value", editUser.getText().toString());
                editUser.setSelection(editUser.length());
                intent.putExtra("password_value", editPassword.getText().toString());
                intent.putExtra("type", "REGISTER");
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
