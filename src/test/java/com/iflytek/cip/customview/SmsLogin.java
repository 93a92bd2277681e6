package com.iflytek.cip.customview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import server.MServer;

/** Test helper: a user logged in against the mserver stand-in, as the login screens leave it. */
class SmsLogin {

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static SoapResult call(Activity activity, String method, String key, String value) throws Exception {
        final SoapResult[] result = new SoapResult[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = (SoapResult) msg.obj;
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        params.put("type", "1");
        new VolleyUtil(activity, handler).init(method, params, 1, false, true, "");
        for (int i = 0; i < 500 && result[0] == null; i++) {
            idle();
        }
        return result[0];
    }

    private static String smsCode(Activity activity, MServer server, String phone) throws Exception {
        call(activity, "d13e6e922bef44a884104d1352727f75", "phone", phone);
        return server.lastSmsCode(phone);
    }

    /** 短信验证码登录，账号存入本地，如登录后的应用 */
    static void login(Activity activity, MServer server, String phone) throws Exception {
        SoapResult result = call(activity, "6857af75ae484e4f967be0bbeb65d7be", "loginInfo",
                "{\"phone\":\"" + phone + "\",\"code\":\"" + smsCode(activity, server, phone) + "\",\"type\":\"1\"}");
        JsonObject user = new JsonParser().parse(result.getData()).getAsJsonObject();
        CIPAccount account = new CIPAccount();
        account.setId(user.get("id").getAsString());
        account.setToken(user.get("token").getAsString());
        CIPApplication app = (CIPApplication) activity.getApplication();
        new CIPAccountDao(app).saveOrUpdateAccount(account);
        app.setString("userId", account.getId());
    }

    /** 先用密码注册，再登录 */
    static void register(Activity activity, MServer server, String phone, String password) throws Exception {
        call(activity, "4eed61d17ea54bfa8d7e34fd0ac8747f", "registerInfo", "{\"phone\":\"" + phone + "\",\"code\":\""
                + smsCode(activity, server, phone) + "\",\"password\":\"" + password + "\"}");
        login(activity, server, phone);
    }
}
