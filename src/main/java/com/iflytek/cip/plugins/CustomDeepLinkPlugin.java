/*
 * Turns a URL from the hybrid web layer into an Android VIEW intent and picks the launch mode from
 * the URL's last path segment. For hook launches, it sends the result back to the web view as a
 * JavaScript call. openExternal builds and starts the intent. onActivityResult acts only on
 * successful REQUEST_CODE results that carry an intent, and passes the callback name and arguments
 * to loadJavaScript. Login launches use REQUEST_CODE_LOGIN, which this class leaves to the
 * superclass.
 */
package com.iflytek.cip.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.croods.cross.core.controller.IFlyResourceAPI;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.plugin.CrossDeepLink;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomDeepLinkPlugin extends CrossDeepLink {
    public static final String PLUGIN_NAME = "PluginDeepLink";
    private final static String SEGMENT_END_PAGE = "endp";
    private final static String SEGMENT_FOR_RESULT = "hook";
    private final static String SEGMENT_FOR_RESULT_LOGIN = "login";
    private final static int REQUEST_CODE = 1000;
    public final static int REQUEST_CODE_LOGIN = 1001;

    /**
     * END 打开另一个页面（结束本页面等待回调）
     * Hook 打开另一个页面并Hook转场回调
     * Login处理：考虑通用性，现阶段先走 hook 过程
     */
    @Override
    public void openExternal(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);

            Uri uri = Uri.parse(url);
            // File URIs get an explicit MIME type from the content resolver, while other schemes
            // set the data only.
            if ("file".equals(uri.getScheme())) {
                ContentResolver contentResolver = activityInterface.getActivity().getContentResolver();
                intent.setDataAndType(uri, IFlyResourceAPI.getMimeType(contentResolver, uri));
            } else {
                intent.setData(uri);
            }

            // 以 url last segment 作 flag

            Activity activity = activityInterface.getActivity();
            String lastPathSegment = uri.getLastPathSegment();
            if (SEGMENT_END_PAGE.equals(lastPathSegment)) {
                // 1. 打开另一个页面（结束本页面等待回调）
                activity.startActivity(intent);
                // Finishing straight after the start replaces this page, so no result comes back
                // here.
                activity.finish();
            } else if (SEGMENT_FOR_RESULT.equals(lastPathSegment)) {
                // 2. 打开另一个页面并Hook转场回调
                activityInterface.startActivityForResult(this, intent, REQUEST_CODE);
            } else if (SEGMENT_FOR_RESULT_LOGIN.equals(lastPathSegment)) {
                // 3. Login处理：考虑通用性，现阶段先走 hook 过程
                activityInterface.startActivityForResult(this, intent, REQUEST_CODE_LOGIN);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // A missing handler app is only logged, and the caller gets no signal.
            UnicLog.e(PLUGIN_NAME, "Error loading url " + url, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Login (1001), cancelled and data-less results go only to super.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && intent != null) {
            // Hook 回调
            // 执行js
            String mJavaScript = intent.getStringExtra("callback");
            String mArguments = intent.getStringExtra("arguments");
            loadJavaScript(mJavaScript, mArguments);
        }
    }

    private void loadJavaScript(String script, String arguments){
        // The callback must be a bare name path such as "app.onDone" (word characters, $ and
        // dots), so nothing else reaches the javascript: URL.
        if (!TextUtils.isEmpty(script) && script.matches("[\\w$.]+")) {
            try {
                // 回调只按方法名调用，参数作为 JSON 值传入
                String values = new JSONArray("[" + arguments + "]").toString();
                webView.loadUrl(String.format("javascript:%s(%s);", script, values.substring(1, values.length() - 1)));
            } catch (JSONException e) {
                // When the arguments fail to parse, the callback is skipped entirely.
                UnicLog.e(PLUGIN_NAME, "Error arguments " + arguments, e);
            }
        }
    }

}
