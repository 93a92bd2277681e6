/*
 * Bridge plugin that maps action names from the web page to native steps. The two login actions
 * save the token and open PersonalActivity, onBack closes the current activity, a few actions read
 * or print an argument, and a list of others is only acknowledged. pluginInitialize must run
 * before execute, because the login branches use mActivity, which it sets. Actions not listed
 * return false, so the caller knows nothing was handled.
 */
package com.iflytek.uaac.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.uaac.UccpWebInterface;
import com.iflytek.uaac.activity.PersonalActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UccpWebPlugin extends AbsPlugin implements Handler.Callback {

    /**
     * Static, so one callback is shared by every instance, and each setCallBack call replaces it.
     */
    private static UccpWebInterface mUccpWebInterface;
    public Gson gson;
    private Handler mHandler;
    /**
     * Holds the token from the latest login action; both login branches overwrite it.
     */
    public String token;
    private Activity mActivity;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        // The handler delivers its messages to handleMessage below, on the thread that created it.
        mHandler = new Handler(this);
        mActivity = activityInterface.getActivity();
    }

    /**
     * 定义CallBack
     *
     * @param calls 回调
     */
    public static void setCallBack(UccpWebInterface calls) {
        mUccpWebInterface = calls;
    }


    @Override
    public boolean onOverrideUrlLoading(String url) {
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                activityInterface.getActivity().startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        } else {
            return super.onOverrideUrlLoading(url);
        }
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        Log.d("action", action);

        // Parsed for every action, so rawArgs must be a JSON object even for actions that read no
        // argument.
        JSONObject jo = new JSONObject(rawArgs);
        if (TextUtils.equals("personLogin", action)) {
            // getString throws JSONException when token is missing, before anything is saved.
            token=jo.getString("token");
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("cross_prefers", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("token", token);
            // commit writes synchronously, so the token is stored in cross_prefers before
            // PersonalActivity is started.
            editor.commit();//提交给shared中
            Intent intent = new Intent(activityInterface.getActivity(), PersonalActivity.class);
            intent.putExtra("token",token);
            // Type "1" goes with personLogin and "2" with legalLogin; that value is the only
            // difference between the two branches.
            intent.putExtra("type", "1");
            activityInterface.getActivity().startActivity(intent);
            return true;
        } else if (TextUtils.equals("legalLogin", action)) {
            token=jo.getString("token");
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("cross_prefers", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("token", token);
            editor.commit();//提交给shared中
            Intent intent = new Intent(activityInterface.getActivity(), PersonalActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("type", "2");
            activityInterface.getActivity().startActivity(intent);
            return true;
        } else if (TextUtils.equals("personIndex", action) || TextUtils.equals("personSafeScore", action)
                || TextUtils.equals("personMsg", action) || TextUtils.equals("personReal", action)
                || TextUtils.equals("legalIndexl", action) || TextUtils.equals("legalSafeScore", action)
                || TextUtils.equals("legalMsg", action) || TextUtils.equals("legalReal", action)
                || TextUtils.equals("personRegist", action) || TextUtils.equals("legaRegister", action)
                || TextUtils.equals("personBaseVerifySm", action) || TextUtils.equals("personPhotoVerifySm", action)
                || TextUtils.equals("legalPhotoVerifySm", action)) {
            // These actions are acknowledged as handled without any native work.
            return true;
        } else if (TextUtils.equals("onBack", action)) {
            // Finishing the hosting activity returns to whatever is below it in the back stack.
            activityInterface.getActivity().finish();
            return true;
        } else if (TextUtils.equals("failMsg", action)) {
            // Reading msg still throws when the key is missing, so this action needs it.
            String msg = jo.getString("msg");
            return true;
        } else if (TextUtils.equals("pwdConfirm", action)) {
            return true;
        } else if (TextUtils.equals("filePath", action)) {
            String path = jo.getString("path");
            System.out.println("path :" + path);
            return true;
        }else if (TextUtils.equals("otherLogin", action)) {
            String ulType = jo.getString("type");
            Intent intent=new Intent();
            int up = -1;
            // Only the strings "0", "1" and "2" map to 0 to 2. Anything else leaves up at -1 and
            // falls to the default branches, so nothing prints. For example, "1" gives up = 1 and
            // the second message.
            switch (ulType) {
                case "0":
                    up = 0;
                    break;
                case "1":
                    up = 1;
                    break;
                case "2":
                    up = 2;
                    break;
                default:
                    break;
            }

            switch (up) {
                case 0:
                    System.out.println("qq登录");
                    break;
                case 1:
                    System.out.println("微信登录");
                    break;
                case 2:
                    System.out.println("支付宝登录");
                    break;
                default:
                    break;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false marks the message as not consumed, so the Handler's own handleMessage
        // still runs.
        return false;
    }
}
