/*
 * Hosts the profile-completion web page inside the hybrid web container and handles the two calls
 * the page makes through a registered plugin. For a "save" call, a logged-in user's userTag is
 * sent at once with the stored token (what code 4097). Otherwise the phone and password handed
 * over from registration are used to log in first (what code 8198). On a successful login the
 * account is cached, posted on the bus and its phone number recorded, and then the same userTag is
 * sent. Responses come back through the Handler callback, which finishes the screen on a
 * successful save. Every other response either calls a JS method in the page or shows a no-network
 * view, and an age pick goes through AgeActivity, with its id returned to the page's stored
 * callback.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.squareup.otto.BasicBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CompleteInfoActivity extends BaseWebActivity implements View.OnClickListener, Handler.Callback {
    public static final int REQUESTCODE = 0x03e7;
    private String callMethod = "";
    private CallbackContext callBackMethodTitle;
    /**
     * Request code shared by startActivityForResult in the plugin and the switch in
     * onActivityResult, so both must use this same value.
     */
    private static final int SELECT_TITLE = 0;
    private DataCacheUtils mDataCacheUtils;
    private LinearLayout btnBack;
    private LinearLayout webLayout;
    private CustomDataStatusView statusView;
    /**
     * Built in onCreate around mHandler, so each request's response arrives in handleMessage with
     * msg.what equal to the code passed to init (4097 or 8198 here).
     */
    private VolleyUtil mVolleyUtil;
    /**
     * Created with this activity as its Callback, so all results are dispatched on the thread that
     * created it and handled by handleMessage.
     */
    private Handler mHandler;
    private CIPApplication application;
    //账号信息数据层
    private CIPAccount cipAccount;
    //账号信息访问层
    private CIPAccountDao cipAccountDao;
    private TextView login_txtRegister;
    /**
     * Set only in register mode, from the intent extras; onClickLogin sends it as the login
     * password.
     */
    private String password;
    /**
     * Set only in register mode; used as the login user name and as the number put at the front of
     * the cached phone history.
     */
    private String phone;
    private String mode;
    /**
     * Last userTag the page asked to save, kept in a field so the login path can resend it from
     * handleMessage once a token exists.
     */
    private String userTag;
    /**
     * Keys of pending requests; the login key "8198" is removed as soon as its response arrives.
     */
    private List<String> mRequestKey = new ArrayList<String>();
    /**
     * Otto bus used to publish the freshly stored account after a login; this instance registers
     * itself in onCreate.
     */
    public BasicBus mBasicBus = MessageBus.getBusInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: views are bound and application, DAO, Gson, handler and
        // VolleyUtil are set up before refreshHtml, which needs application.handleUrl, and before
        // the page can call the plugin, which needs gson and mVolleyUtil.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        initView();
        mDataCacheUtils = DataCacheUtils.getAppConfig(getApplicationContext());
        mBasicBus.register(this);
        application = (CIPApplication) this.getApplication();
        cipAccountDao = new CIPAccountDao(this);
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        gson = new Gson();
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        // The status view is shown only after a "100004" response; tapping it swaps back to the
        // web container and reloads the page.
        statusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statusView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                refreshHtml();
            }
        });
        // The launching intent must carry extras and a "mode" string; getExtras() is null for an
        // intent with no extras, and the call here would then throw.
        mode=getIntent().getExtras().getString("mode");
        // In register mode the back button is hidden and the skip link is shown instead, and the
        // credentials from registration are kept for a later login.
        if (TextUtils.equals(mode, "mode_for_register")) {
            btnBack.setVisibility(View.GONE);
            login_txtRegister.setVisibility(View.VISIBLE);
            //获取注册传过来的账号密码
            password=getIntent().getExtras().getString("password");
            phone=getIntent().getExtras().getString("phone");
        }else {
            btnBack.setVisibility(View.VISIBLE);
            login_txtRegister.setVisibility(View.GONE);
        }
        refreshHtml();
    }

    private void initView() {
        login_txtRegister = (TextView) findViewById(R.id.login_txtRegister);
        login_txtRegister.setOnClickListener(this);
        btnBack = (LinearLayout) findViewById(R.id.gender_back);
        btnBack.setOnClickListener(this);
        webLayout = (LinearLayout) findViewById(R.id.complete_info_web_view);
        statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
    }

    /**
     * Gives the base class the same container that webLayout toggles, so hiding webLayout also
     * hides the page.
     */
    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.complete_info_web_view);
    }

    /**
     * 加载或刷新网页
     */
    private void refreshHtml() {
        // handleUrl turns the page name into the address actually loaded; the same page is
        // reloaded after a network error.
        loadUrl(application.handleUrl("complete-information.html"));
    }

    @Override
    public void onClick(View v) {
        // The back button finishes without calling setResult, so the caller sees Android's default
        // RESULT_CANCELED; the skip link reports RESULT_OK.
        switch (v.getId()) {
            case R.id.gender_back:
                this.finish();
                break;
            case R.id.login_txtRegister:
                setResult(RESULT_OK);
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转完成后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the age picker is handled: its "ageId" extra is wrapped as
        // {"id": ageId} and passed to the JS callback saved when the page asked for the picker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_TITLE:
                    String ageId = data.getExtras().getString("ageId");
                    String callbackMethod = callBackMethodTitle.getCallbackId();//年龄单选回调方法
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", ageId);
                    mAppView.loadUrl(CommUtil.formatCrossJsMethod(callbackMethod, map));
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key always reports RESULT_OK and finishes, unlike the on-screen back
        // button, and it does not reach the base class's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            setResult(RESULT_OK);
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        SoapResult result;
        switch (msg.what){
            // Save response from submitToWeb; on success a refresh flag is set for other screens
            // and the screen closes with RESULT_OK, while on failure it stays open so the page can
            // retry.
            case 4097:
                SoapResult saveResult = (SoapResult) msg.obj;
                if (saveResult.isFlag()) {
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                    application.setIsRefresh("isRefreshCompleteInfo", true);
                    setResult(RESULT_OK);
                    this.finish();
                } else {
                    Toast.makeText(this, "保存信息失败", Toast.LENGTH_SHORT).show();
                }
                break;
            // Login response from onClickLogin, reached only when the page saves while no user is
            // logged in.
            case 8198:
                mRequestKey.remove(String.valueOf(8198));
                result = (SoapResult) msg.obj;
                if (result.isFlag()) {
                    if (result.getData() != null) {
                        // The data is parsed as a JSON object whose listed top-level fields must
                        // all be present, since Gson's get returns null for a missing member and
                        // getAsString is then called on it.
                        JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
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
                        // Each extInfo field is copied only when it is present and non-empty, so
                        // absent values keep the new account's defaults.
                        if (extInfo.get("USER_ID") != null
                                && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())) {
                            cipAccount.setUSER_ID(extInfo.get("USER_ID").getAsString());
                        }
                        if (extInfo.get("USER_TYPE") != null && !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())) {
                            cipAccount.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
                        }
                        if (extInfo.get("MOBILE_PHONE") != null
                                && !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())) {
                            cipAccount.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
                        }
                        if (extInfo.get("AUTHENTICATE_LEVEL") != null
                                && !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())) {
                            cipAccount.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
                        }
                        if (extInfo.get("REALNAME_CODE") != null
                                && !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())) {
                            cipAccount.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
                        }
                        if (extInfo.get("SEX") != null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString())) {
                            cipAccount.setSEX(extInfo.get("SEX").getAsString());
                        }
                        if (extInfo.get("AREA_CODE") != null && !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())) {
                            cipAccount.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
                        }
                        if (extInfo.get("AUTH_STATUS") != null
                                && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())) {
                            cipAccount.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
                        }
                        if (extInfo.get("INVITED_CODE") != null
                                && !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())) {
                            cipAccount.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
                        }
                        if (extInfo.get("LATITUDE") != null && !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())) {
                            cipAccount.setLATITUDE(extInfo.get("LATITUDE").getAsString());
                        }
                        if (extInfo.get("LONGITUDE") != null && !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())) {
                            cipAccount.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
                        }
                        if (extInfo.get("RESIDENCE_FULL") != null
                                && !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())) {
                            cipAccount.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
                        }
                        if (extInfo.get("RESIDENCE_DETAIL") != null
                                && !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())) {
                            cipAccount.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
                        }
                        if (extInfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())) {
                            cipAccount.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
                        }
                        if (extInfo.get("HAND_PHOTO_URL") != null
                                && !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())) {
                            cipAccount.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
                        }
                        if (extInfo.get("IDCARD_BACK_URL") != null
                                && !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())) {
                            cipAccount.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
                        }
                        if (extInfo.get("IDCARD_FRONT_URL") != null
                                && !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())) {
                            cipAccount.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
                        }
                        // These two use toString, which keeps the JSON text rather than the bare
                        // value: an array stays as "[...]" and a string "1" is stored with its
                        // quotes as "\"1\"".
                        if (extInfo.get("AUTH_STATUS_ALL") != null
                                && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())) {
                            cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
                        }
                        if (extInfo.get("AUTH_TYPE_ALL") != null
                                && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())) {
                            cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
                        }
                        // Session values in the application are switched to the logged-in user;
                        // unlike the guarded copies above, MOBILE_PHONE is read without a null
                        // check here.
                        application.setString("userId", jo.get("id").getAsString());
                        application.setString("loginName", jo.get("loginName").getAsString());
                        application.setString("userPhone", extInfo.get("MOBILE_PHONE").getAsString());
                        application.setString("user_certify", cipAccount.getAUTH_STATUS());
                        //沿用已有账号的显示设置
                        CIPAccount tempc = cipAccountDao.getAccountByUserId(application
                                .getString("userId"));
                        if (tempc != null) {
                            cipAccount.setIsShow(tempc.getIsShow());
                        }
                        //缓存账号信息
                        cipAccountDao.saveOrUpdateAccount(cipAccount);
                        cipAccountDao.getAccountList();
                        CIPAccount c = cipAccountDao.getAccountByUserId(application.getString("userId"));
                        c.getToken();
                        mBasicBus.post(c);
                        application.setIsRefresh("isRefresh", true);
                        // Result 12307 marks a completed login; it is replaced by RESULT_OK if the
                        // following save succeeds, or if the user leaves through the back key or
                        // the skip link.
                        setResult(12307);
                        //缓存已登录或注册的电话号
                        List<String> cachedNums = (List<String>) mDataCacheUtils.readObject("data_cache_for_num");
                        List<String> tempList = new ArrayList<String>();
                        if (cachedNums == null) {
                            tempList.add(phone);
                        } else {
                            cachedNums.add(0, phone);
                            //去重
                            for (int i = 1; i < cachedNums.size(); i++) {
                                if (cachedNums.get(0).equals(cachedNums.get(i))) {
                                    cachedNums.remove(i);
                                }
                            }
                            //保存5条
                            for (int i = 0; i < cachedNums.size(); i++) {
                                if (i <= 4) {
                                    tempList.add(cachedNums.get(i));
                                }
                            }
                        }
                        mDataCacheUtils.saveObject((Serializable) tempList, "data_cache_for_num");
                        // Sends the tag the page originally asked to save, now that the account
                        // has a token.
                        submitToWeb(userTag);
                    } else {
                        BaseToast.showToastNotRepeat(this, "请求失败", 2000);
                    }
                } else {
                    // On a failed login the same generic message is shown whether or not the
                    // server supplied an error name.
                    int errorCode = new JsonParser().parse(result.getErrorCode()).getAsInt();
                    String errorMsg = result.getErrorName();
                    if (StringUtils.isNotBlank(errorMsg)) {
                        BaseToast.showToastNotRepeat(this, "请求失败", 2000);
                    } else {
                        BaseToast.showToastNotRepeat(this, "请求失败", 2000);
                    }
                }
                break;
            default:
                // Any other what code is a page-driven request. On success, the JS method named in
                // the result is called with its data. For error code "100004", the web view is
                // swapped for the retry view. For any other error, the server's message is shown,
                // or a generic one if the message is blank.
                result = (SoapResult) msg.obj;
                if (result.isFlag()) {
                    mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
                } else {
                    if ("100004".equals(result.getErrorCode())) {
                        statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
                        statusView.setTextViewTextTwo("轻点屏幕重试");
                        statusView.setImageViewResource(R.drawable.no_network);
                        statusView.setVisibility(View.VISIBLE);
                        webLayout.setVisibility(View.GONE);
                    } else {
                        int errorCode = new JsonParser().parse(result.getErrorCode()).getAsInt();
                        String errorMsg = result.getErrorName();
                        if (StringUtils.isNotBlank(errorMsg)) {
                            BaseToast.showToastNotRepeat(this, errorMsg, 2000);
                        } else {
                            BaseToast.showToastNotRepeat(this, "服务端错误", 2000);
                        }
                    }
                }
                break;
        }
        return false;
    }

    @Override
    protected void loadConfig(IFlyPreferences preferences, List<PluginEntry> plugins) {
        // Registering the plugin under "CompleteInfoPlugin" is what lets the page's calls reach
        // CompleteInfoPlugin.execute.
        super.loadConfig(preferences, plugins);
        plugins.add(new PluginEntry("CompleteInfoPlugin", new CompleteInfoPlugin()));
    }

    /**
     * 保存请求到ｗｅｂ
     */
    private void submitToWeb(String userTag) {
        // The account is re-read by the current userId so that, after a login, the token used is
        // the one just stored rather than the one loaded in onCreate.
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("userTag", userTag);
        dataMap.put("token", cipAccount.getToken());
        // The response returns with what code 4097 and is handled by the save branch of
        // handleMessage.
        mVolleyUtil.init("eac784bd427f4fb889938a74c7403da3",
                dataMap, 4097, true, true, "正在保存信息，请稍后...");
    }

    /**
     * Logs in with the registration credentials; the device id comes from the "did" preference,
     * and the response returns with what code 8198.
     */
    private void onClickLogin() {
        String did = PreferencesUtils.getString(this, "did");
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("userName", phone);
        dataMap.put("password", password);
        dataMap.put("type", "1");
        dataMap.put("did", did);
        dataMap.put("dvcType", "0");
        Map<String, String> paMap = new HashMap<String, String>();
        // The login fields travel as one JSON string under a single "loginInfo" parameter, for
        // example {"loginInfo": "{\"userName\":\"...\",\"type\":\"1\",...}"}.
        paMap.put("loginInfo", new Gson().toJson(dataMap));
        mVolleyUtil.init("739be3fb0dcb4e64b54c2878c6fc9090",
                paMap, 8198, true, true, "正在保存信息，请稍后...");
    }

    /**
     * Created in onCreate and used by the plugin to parse the page's arguments.
     */
    private Gson gson;//json操作类

    /**
     * Bridges calls from the page to this activity. execute returns true for "save" and
     * "AgeSelectTitle" and false for any other action, reporting it as unhandled.
     */
    private class CompleteInfoPlugin extends AbsPlugin {
        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext)
                throws JSONException {
            boolean isHandled = true;
            if (TextUtils.equals("save", action)) {
                // rawArgs is JSON mapped onto JsRequest, and only its params map is read.
                JsRequest jsRequest = gson.fromJson(rawArgs, JsRequest.class);
                Map<String, String> argument = jsRequest.getParams();
                // userTag is stored in the field before branching, because the login path sends it
                // only later, when the 8198 response arrives.
                userTag = argument.get("userTag");
                if (application.isLogin()) {
                    submitToWeb(userTag);
                } else {
                    onClickLogin();
                }
            } else if (TextUtils.equals("AgeSelectTitle", action)) { //选项选择
                // Kept so onActivityResult can answer this exact call once the picker returns.
                callBackMethodTitle = callbackContext;
                JsRequest jsRequest = gson.fromJson(rawArgs, JsRequest.class);
                Map<String, String> argument = jsRequest.getParams();
                String id = argument.get("id");
                String titleList = argument.get("titleList");
                // The picker opens only when the page supplies a non-blank titleList; otherwise a
                // "no options" toast is shown and no callback is answered.
                if (StringUtils.isNotBlank(titleList)) {
                    Intent intent = new Intent(CompleteInfoActivity.this, AgeActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("optionsTittle", argument.get("optionsTittle"));
                    intent.putExtra("titleList", titleList);
                    startActivityForResult(intent, SELECT_TITLE);
                } else {
                    BaseToast.showToastNotRepeat(CompleteInfoActivity.this, "暂无选项内容", 2000);
                }
            } else {
                isHandled = false;
            }
            return isHandled;
        }
    }
}
