/*
 * Builds the request parameters for a set of user-account operations and hands each request to a
 * single VolleyUtil. These operations include login by several methods, profile and password
 * changes, verification codes, and device and security-question management. Every public method
 * creates a fresh HashMap and fills it with appCode, timestamp and an MD5 sign. Most methods also
 * add accessToken and some of reqType, userType and actType, then their own fields. Each method
 * then calls mVolleyUtil.init with a fixed service code string, the map, the caller's message
 * code, the dialog flag, the literal true and the prompt text. The only state shared between calls
 * is the VolleyUtil built once in the constructor, so replies for every request from one instance
 * go to the same Handler.
 */
package com.iflytek.uaac.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.iflytek.uaac.util.ConfigUtil;
import com.iflytek.uaac.util.MD5Utils;
import com.iflytek.uaac.util.VolleyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance can serve any number of requests in any order; no method reads anything a previous
 * method left behind, because each builds its own map from its arguments and ConfigUtil.
 */
public class GovernmentRequest {

    /**
     * The same Context is given to VolleyUtil, and when no Handler is supplied it is also cast to
     * Handler.Callback to build the fallback Handler.
     */
    public Context context;

    /**
     * Stores the Handler exactly as passed, so this field stays null when the constructor falls
     * back to a Handler built from the Context; that fallback exists only inside mVolleyUtil.
     */
    public Handler handler;

    public Activity activity = null;

    /**
     * Created once in the constructor and used by every request method, so every request from this
     * object reports to the Handler chosen at construction time.
     */
    public VolleyUtil mVolleyUtil;

    /**
     * Does no network work itself; it only stores the arguments and builds the VolleyUtil that all
     * later requests go through.
     */
    public GovernmentRequest(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
        // 请求结果回调给 handler；handler 为空时回调给 context（需实现 Handler.Callback）
        Handler volleyHandler = handler != null ? handler : new Handler((Handler.Callback) context);
        // VolleyUtil receives the chosen Handler, not the handler field, so replies still arrive
        // through the fallback even though the field is null.
        mVolleyUtil = new VolleyUtil(context, volleyHandler);
    }


    /**
     * 用户登录
     *
     * @param account           用户名
     * @param pwd               密码
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void login(String account, String pwd, int HandlerMessageCode, boolean isDialog, String content) {
        // A new map per call means two requests in flight never share or overwrite each other's
        // parameters; HashMap accepts null values, so a null account or pwd is stored here without
        // error.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        // The same ConfigUtil.TIME_STAMP value is used for this field and inside the sign on the
        // next line. It is read from ConfigUtil rather than from the clock.
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        // Because APP_CODE is a String (it is stored in a Map<String, String>), each '_' char is
        // appended as text rather than added as a number. For example, with appCode "A1",
        // timestamp "20" and auth code "K", the hashed text is "A1_20_K". No method argument goes
        // into the digest, so every method in this class computes its sign the same way. AUTH_CODE
        // itself is never put into the map; only its digest is sent.
        dataMap.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // The password is stored exactly as the caller passed it; this method applies no hashing
        // or trimming.
        dataMap.put("actPwd", pwd);
        // The string "UC_1000" selects the service call. HandlerMessageCode is forwarded so the
        // caller can tell this reply apart from others arriving on the same Handler. The literal
        // true is passed in the same position by every method in this class.
        mVolleyUtil.init("UC_1000", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 获取用户信息
     *
     * @param token              登陆成功后返回的accessToken
     * @param account           用户名
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void getUserInfo(String token, String account, int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        // Unlike login, this call carries the accessToken returned by a prior login. Nothing here
        // checks the token, so a stale or null value is still sent.
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // The map holds the same fields as login, with accessToken added and actPwd left out, sent
        // under "UC_1001".
        mVolleyUtil.init("UC_1001", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 修改头像
     *
     * @param token              登陆成功后返回的accessToken
     * @param account           用户名
     * @param imgPath           图片路径
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void changeHeadImg(String token, String account, String imgPath, int HandlerMessageCode,
                              boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        // Files travel in a separate map keyed by form field name, and each key maps to a list.
        // That allows several files per field, but this method always adds exactly one.
        Map<String, List<File>> files = new HashMap<String, List<File>>();
        List<File> fileList = new ArrayList<>();
        // new File only wraps the path and does not check that the image exists or is readable. A
        // null imgPath throws NullPointerException here, before any parameter is added or any
        // request starts.
        File file = new File(imgPath);
        fileList.add(file);
        files.put("headImg", fileList);
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // The only call in this class that uses the init overload with a trailing files map. Its
        // text fields are the same set getUserInfo sends.
        mVolleyUtil.init("UC_1002", dataMap, HandlerMessageCode, isDialog, true, content, files);
    }

    /**
     * 修改个人信息
     *
     * @param token              登陆成功后返回的accessToken
     * @param account           用户名
     * @param modifyType         修改类型
     * @param valueNew           新值，依据modifyType区分该字段属性
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void modifyPersonInformation(String token, String account, String modifyType, String valueNew,
                                        int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // modifyType and valueNew travel as a pair. This method does not check that valueNew suits
        // modifyType, so any combination of the two reaches the request unchanged.
        dataMap.put("modifyType", modifyType);
        dataMap.put("valueNew", valueNew);
        mVolleyUtil.init("UC_1003", dataMap, HandlerMessageCode, isDialog, true, content);

    }

    /**
     * 绑定或修改手机号
     *
     * @param token              登陆成功后返回的accessToken
     * @param account           用户名
     * @param operType           操作类型
     * @param phoneNo            手机号码
     * @param verifyCode         验证码
     * @param verifyType         验证码类型
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void bindOrModifyPhone(String token, String account,
                                  String operType, String phoneNo,
                                  String verifyCode, String verifyType,
                                  int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // operType, phoneNo, verifyCode and verifyType are forwarded as given. The phoneNo and
        // verifyType keys are the same ones sendVerifyCode sends, so a caller can reuse the values
        // it used when asking for the code.
        dataMap.put("operType", operType);
        dataMap.put("phoneNo", phoneNo);
        dataMap.put("verifyCode", verifyCode);
        dataMap.put("verifyType", verifyType);
        mVolleyUtil.init("UC_1004", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 发送手机验证码
     *
     * @param phoneNo            手机号
     * @param verifyType         验证码类型
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void sendVerifyCode(String phoneNo, String verifyType, int HandlerMessageCode, boolean isDialog, String content) {

        // This map carries no accessToken and none of reqType, userType or actType. It holds only
        // the three signing fields plus phone number and code type, so nothing here depends on an
        // earlier login.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("phoneNo", phoneNo);
        dataMap.put("verifyType", verifyType);
        // Sent under "UC_1005"; like every other method, it returns at once, and the outcome
        // arrives later through the Handler under HandlerMessageCode.
        mVolleyUtil.init("UC_1005", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 修改登录密码
     *
     * @param token              登陆成功后返回的accessToken
     * @param account           用户名
     * @param passwordOld        旧密码
     * @param passwordNew        新密码
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void changePwd(String token, String account, String passwordOld, String passwordNew,
                          int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        // The token and the full set of ConfigUtil type fields are sent, matching the other
        // logged-in account calls such as getUserInfo.
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // The old and new passwords are both sent as plain strings from the caller. The method
        // does not compare them, so equal values still produce a request.
        dataMap.put("passwordOld", passwordOld);
        dataMap.put("passwordNew", passwordNew);
        mVolleyUtil.init("UC_1007", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 重置登陆密码（找回密码）
     *
     * @param token              登陆成功后返回的accessToken
     * @param account           用户名
     * @param phoneNo            手机号
     * @param passwordNew        新密码
     * @param verifyCode         验证码
     * @param verifyType         验证码类型
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void forgetPwd(String token, String account,
                          String phoneNo, String passwordNew,
                          String verifyCode, String verifyType,
                          int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        // The token parameter is put into the map as in the logged-in calls. Whatever the caller
        // passes, including null, is stored unchanged.
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // phoneNo, verifyCode and verifyType use the same keys as bindOrModifyPhone and
        // sendVerifyCode; passwordNew uses the same key as changePwd.
        dataMap.put("phoneNo", phoneNo);
        dataMap.put("passwordNew", passwordNew);
        dataMap.put("verifyCode", verifyCode);
        dataMap.put("verifyType", verifyType);
        mVolleyUtil.init("UC_1008", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 生物认证方式查询
     *
     * @param token              登陆成功后返回的accessToken
     * @param terminalType       终端类型
     * @param userId             用户id
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void queryLoginWay(String token, String terminalType, String userId
            , int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        // The user is identified by userId rather than account here. The map's insertion order
        // differs from the parameter order, which has no effect because HashMap keeps no order.
        dataMap.put("userId", userId);
        dataMap.put("terminalType", terminalType);
        mVolleyUtil.init("UC_1009", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 生物认证方式设置
     *
     * @param token              登陆成功后返回的accessToken
     * @param userId              用户id
     * @param authId         生物认证方式的id
     * @param isTurnOn        是否开启生物认证
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void loginSetting(String token, String userId, String authId, String isTurnOn
            , int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("userId", userId);
        dataMap.put("authId", authId);
        // isTurnOn is a String rather than a boolean, so the caller decides its text form. It is
        // forwarded unchanged together with authId.
        dataMap.put("isTurnOn", isTurnOn);
        mVolleyUtil.init("UC_1010", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 刷新Token
     *
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void refreshToken(int HandlerMessageCode, boolean isDialog, String content) {
        // Only the three signing fields are sent: no token, account or user id is put into this
        // map.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        // Sent under "UC_1011" with the same dialog and prompt handling as every other request.
        mVolleyUtil.init("UC_1011", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 声纹注册
     *
     * @param token              登陆成功后返回的accessToken
     * @param account               用户名
     * @param oauthId             声纹Id
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void biosignatureRegister(String token, String account, String oauthId
            , int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        // The register calls for voiceprint, fingerprint and gesture each send accessToken, the
        // full ConfigUtil type fields, account, and an id or value. The matching login calls send
        // the same fields without the token.
        dataMap.put("account", account);
        dataMap.put("oauthId", oauthId);
        // Sent under "UC_1012"; its login counterpart, biosignatureLogin, uses "UC_1013".
        mVolleyUtil.init("UC_1012", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 声纹登录
     *
     * @param account            用户名
     * @param oauthId          声纹Id
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void biosignatureLogin(String account, String oauthId
            , int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        // The map matches biosignatureRegister key for key, except that accessToken is absent.
        dataMap.put("account", account);
        dataMap.put("oauthId", oauthId);
        mVolleyUtil.init("UC_1013", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 指纹注册
     *
     * @param token              登陆成功后返回的accessToken
     * @param account          用户名
     * @param touchId           指纹Id
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void fingerRegister(String token, String account, String touchId
            , int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // touchId is forwarded as given with account and accessToken; this method does not check
        // its format.
        dataMap.put("touchId", touchId);
        mVolleyUtil.init("UC_1014", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 指纹登录
     *
     * @param account            用户名
     * @param touchId            指纹Id
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void fingerLogin(String account, String touchId
            , int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // The map matches fingerRegister except that accessToken is absent; it is sent under
        // "UC_1015" instead of "UC_1014".
        dataMap.put("touchId", touchId);
        mVolleyUtil.init("UC_1015", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 手势登录
     *
     * @param account            用户名
     * @param handValue            手势值
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void gestureLogin(String account, String handValue
            , int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // handValue is sent exactly as the caller produced it. The same key is used by
        // gestureRegister, so both calls expect the gesture in one text form.
        dataMap.put("handValue", handValue);
        mVolleyUtil.init("UC_1016", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 手势注册
     *
     * @param token              登陆成功后返回的accessToken
     * @param account            用户名
     * @param handValue            手势值
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void gestureRegister(String token, String account, String handValue
            , int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // The map matches gestureLogin plus accessToken. Note the service codes run the other way
        // round: the login is "UC_1016" and this register call is "UC_1017".
        dataMap.put("handValue", handValue);
        mVolleyUtil.init("UC_1017", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 动态密码登录
     *
     * @param account           用户名
     * @param dynPass           动态密码
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void dynPassLogin(String account, String dynPass,
                             int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_'
                + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // dynPass is forwarded as a plain string next to account, with no token, like the other
        // login calls.
        dataMap.put("dynPass", dynPass);
        mVolleyUtil.init("UC_1018", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 通过用户id获取用户信息
     *
     * @param token              登陆成功后返回的accessToken
     * @param userId             用户id
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void getUserInfoByUserID(String token, String userId, int HandlerMessageCode, boolean isDialog,
                                    String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_'
                + ConfigUtil.AUTH_CODE));
        // The map matches getUserInfo except that userId replaces account; it is sent under
        // "UC_1019".
        dataMap.put("userId", userId);
        mVolleyUtil.init("UC_1019", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 验证码登录
     * @param verifyCode           验证码
     * @param phoneNo              手机号码
     * @param verifyType           验证码类型
     * @param HandlerMessageCode   Handler消息CODE
     * @param isDialog             是否显示对话框
     * @param content              提示内容
     */
    public void phoneCodeLogin(String verifyCode, String phoneNo, String verifyType
            , int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("userType", ConfigUtil.USERTYPE);
        dataMap.put("actType", ConfigUtil.ACTTYPE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        // This map has no account field; the user is identified by phone number and code, using
        // the same three keys that sendVerifyCode and forgetPwd use.
        dataMap.put("verifyCode", verifyCode);
        dataMap.put("phoneNo", phoneNo);
        dataMap.put("verifyType", verifyType);
        mVolleyUtil.init("UC_1020", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 注销登录
     * @param token               登陆成功后返回的accessToken
     * @param HandlerMessageCode  Handler消息CODE
     * @param isDialog            是否显示对话框
     * @param content             提示内容
     */
    public void logOut(String token, int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        // Only the token and the signing fields are sent, with none of reqType, userType or
        // actType.
        dataMap.put("accessToken", token);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        mVolleyUtil.init("UC_1021", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 设备列表查询
     * @param token             登陆成功后返回的accessToken
     * @param userId            用户id
     * @param HandlerMessageCode  Handler消息CODE
     * @param isDialog            是否显示对话框
     * @param content             提示内容
     */
    public void deviceListQuery(String token, String userId, int HandlerMessageCode, boolean isDialog,
                                String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        // Puts timestamp before accessToken, a different order from most methods, which makes no
        // difference in a HashMap. Like logOut, it sends none of reqType, userType or actType.
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("accessToken", token);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("userId", userId);
        mVolleyUtil.init("UC_1022", dataMap, HandlerMessageCode, isDialog, true, content);

    }

    /**
     * 设置主设备
     * @param token         登陆成功后返回的accessToken
     * @param userId         用户id
     * @param deviceId        设备id
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void setMainDevice(String token, String userId, String deviceId, int HandlerMessageCode, boolean isDialog,
                              String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("accessToken", token);
        // Adds reqType but not userType or actType, a smaller set than the account calls such as
        // getUserInfo.
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("userId", userId);
        // deviceId is forwarded as given, and userId is sent alongside it.
        dataMap.put("deviceId", deviceId);
        mVolleyUtil.init("UC_1023", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 设备删除
     * @param token              登陆成功后返回的accessToken
     * @param userId             用户id
     * @param deviceId           设备id
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog           是否显示对话框
     * @param content            提示内容
     */
    public void deviceDelete(String token, String userId, String deviceId, int HandlerMessageCode, boolean isDialog,
                             String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("accessToken", token);
        // The keys are the same as in setMainDevice; only the service code "UC_1024" tells the two
        // requests apart.
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("userId", userId);
        dataMap.put("deviceId", deviceId);
        mVolleyUtil.init("UC_1024", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 获取密码找回问题
     * @param account            用户名
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog           是否显示对话框
     * @param content            提示内容
     */
    public void PwdQuestionQuery(String account, int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        // Besides the signing fields, this map holds only account, and no token is sent.
        dataMap.put("account", account);
        mVolleyUtil.init("UC_1025", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 设置密码找回问题
     * @param token                  登陆成功后返回的accessToken
     * @param userId                 用户id
     * @param answerJson             密码找回答案的JSON格式
     * @param HandlerMessageCode     Handler消息CODE
     * @param isDialog               是否显示对话框
     * @param content                提示内容
     */
    public void setPwdQuestion(String token, String userId, String answerJson, int HandlerMessageCode, boolean isDialog,
                               String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("accessToken", token);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("userId", userId);
        // answerJson is a JSON string the caller has already built. It is sent as one form value
        // and is not parsed or validated here.
        dataMap.put("answerJson", answerJson);
        mVolleyUtil.init("UC_1026", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 通过问题找回密码
     * @param account                用户名
     * @param newPwd                 新密码
     * @param answerJson             密码找回答案的JSON格式
     * @param HandlerMessageCode     Handler消息CODE
     * @param isDialog               是否显示对话框
     * @param content                提示内容
     */
    public void findPwdByQuestion(String account, String newPwd, String answerJson, int HandlerMessageCode,
                                  boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("reqType", ConfigUtil.REQTYPE);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // This request uses the key newPwd, whereas changePwd and forgetPwd use passwordNew for
        // the new password. No token is sent; account and answerJson are sent instead.
        dataMap.put("newPwd", newPwd);
        dataMap.put("answerJson", answerJson);
        mVolleyUtil.init("UC_1027", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 设置查询
     * @param    account            用户名
     * @param    configType         配置类型
     * @param    HandlerMessageCode Handler消息CODE
     * @param    isDialog           是否显示对话框
     * @param    content            提示内容
     */
    public void setQuery(String account, String configType, int HandlerMessageCode, boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        dataMap.put("timestamp", ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("account", account);
        // configType is forwarded unchanged alongside account, with only the signing fields and no
        // token.
        dataMap.put("configType", configType);
        mVolleyUtil.init("UC_1028", dataMap, HandlerMessageCode, isDialog, true, content);
    }

    /**
     * 扫描登录
     * @param token             登陆成功后返回的accessToken
     * @param userId            用户id
     * @param uuid              uuid
     * @param HandlerMessageCode Handler消息CODE
     * @param isDialog          是否显示对话框
     * @param content           提示内容
     */
    public void QRCodeLogin(String token, String userId, String uuid, int HandlerMessageCode,
                                boolean isDialog, String content) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appCode", ConfigUtil.APP_CODE);
        // The token is sent together with userId and uuid, but none of reqType, userType or
        // actType.
        dataMap.put("accessToken",token);
        dataMap.put("timestamp",ConfigUtil.TIME_STAMP);
        dataMap.put("sign",
                MD5Utils.getMD5Str(ConfigUtil.APP_CODE + '_' + ConfigUtil.TIME_STAMP + '_' + ConfigUtil.AUTH_CODE));
        dataMap.put("userId", userId);
        // uuid is forwarded exactly as passed; this method does not check its format.
        dataMap.put("uuid", uuid);
        // Sent under "UC_1029" with the same trailing arguments as every other request, so its
        // reply arrives on the shared Handler under the caller's HandlerMessageCode.
        mVolleyUtil.init("UC_1029",dataMap, HandlerMessageCode, isDialog, true, content);
    }

}
