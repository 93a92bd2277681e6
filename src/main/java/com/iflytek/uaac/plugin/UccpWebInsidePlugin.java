/*
 * Hybrid web-view plugin that sends payment-app links to the system and opens the payment app on
 * request. onOverrideUrlLoading diverts matching URLs to an external VIEW intent. For the two
 * payment actions, execute opens the URL from its JSON arguments if isMobileApp finds the app's
 * package installed, and shows a toast otherwise.
 */
package com.iflytek.uaac.plugin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UccpWebInsidePlugin extends AbsPlugin {

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        // The second prefix also covers the first, so any URL starting with the shorter prefix is
        // diverted. Returning true keeps the web view from loading it, even when no app could open
        // it.
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                activityInterface.getActivity().startActivity(intent);
                Log.d("alipays", url);
            } catch (Exception e) {
            }
            return true;
        } else {
            return super.onOverrideUrlLoading(url);
        }
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        Log.d("rawArgs： ", rawArgs);
        Log.d("action： ", action);
        // The arguments are parsed and alipayUrl is read before the action check. Every action
        // passed here therefore needs a JSON object holding that key as a string, or an exception
        // leaves this method.
        JSONObject jo = new JSONObject(rawArgs);
        String alipayUrl = (String) jo.get("alipayUrl");
        Log.d("alipayUrl", alipayUrl);
        if (TextUtils.equals("onAliPay", action)
                || TextUtils.equals("onAliPayRegister", action)) {
            if (isMobileApp("com.eg.android.AlipayGphone")) {
                // 启动另一个应用
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(alipayUrl));
                // Request code 200 is what the host activity receives in its result callback for
                // this launch.
                activityInterface.getActivity().startActivityForResult(intent,
                        200);
            } else {
                Toast.makeText(activityInterface.getActivity(),
                        "请先安装支付宝!", Toast.LENGTH_SHORT).show();
            }
            // Both actions report handled whether the app opened or the toast showed.
            return true;
        }
        return false;
    }

    public boolean isMobileApp(String appUrl) {
        PackageManager manager = activityInterface.getActivity().getPackageManager();
        // Flag 0 asks for basic package info only. The scan compares names ignoring case, stops at
        // the first match and gives false for an empty list.
        List<PackageInfo> infoList = manager.getInstalledPackages(0);
        boolean isFlag = false;
        for (int i = 0; i < infoList.size(); i++) {
            PackageInfo info = infoList.get(i);
            if (info.packageName.equalsIgnoreCase(appUrl)) {
                isFlag = true;
                break;
            }
        }
        return isFlag;
    }
}
