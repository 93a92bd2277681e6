/*
 * Routes navigation requests from the web page to native screens. onOverrideUrlLoading hands
 * Alipay-scheme links to the system. execute decodes each call into a JsRequest: "BigImage" opens
 * an image viewer, and "action" with type "1" stores the target URL, parameters, callback id and
 * page type in fields before posting message 12401. handleMessage then picks that message up on
 * the handler's thread and calls RootManager.routeUrl. pluginInitialize must run first, since it
 * creates the Gson, the application reference and the handler.
 */
package com.iflytek.cip.plugins;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.activity.BigImageActivity;
import com.iflytek.cip.activity.ThirdUrlActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.AppInfo;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.RootManager;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CIPRoutePlugin extends AbsPlugin implements Handler.Callback {
    public static final String PLUGIN_NAME = "CIPRoutePlugin";
    public CIPAccountDao cipAccountDao;
    private String url;
    private String type;
    private Handler mHandler;
    private AppInfo appInfo;

    public Gson gson;
    public CIPApplication application;
    /** Image URLs to show. */
    private ArrayList<String> imageList = new ArrayList<String>();
    private String imageUrl;


    @Override
    public boolean onOverrideUrlLoading(String url) {
        // A URL starting with either prefix is opened through an ACTION_VIEW intent instead of in
        // the web view. "alipays:" also starts with "alipay", so the second entry alone would
        // match both.
        List<String> featureList = Arrays.asList("alipays:", "alipay");
        boolean isContainsFeature = false;
        for(String feature : featureList){
            if (url.startsWith(feature)) {
                isContainsFeature = true;
                break;
            }
        }

        if (isContainsFeature) {
            try {
                // Any failure to start an activity, such as no app handling the scheme, is
                // ignored, and the URL is still reported as handled.
                activityInterface.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            } catch (Exception e) {
            }
            return true;
        }
        return super.onOverrideUrlLoading(url);
    }

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        application = (CIPApplication) activityInterface.getActivity().getApplication();
        cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
        // Handler(this) binds to the looper of the thread running pluginInitialize and delivers
        // messages to handleMessage below.
        mHandler = new Handler(this);
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {

        Log.i("plugin=====", "进入==" + PLUGIN_NAME+rawArgs+"action=="+action);
        JsRequest jsRequest = new JsRequest();
        HashMap hashMap = new HashMap();
        jsRequest = gson.fromJson(rawArgs, JsRequest.class);

        if (StringUtils.isEquals("BigImage", action)) {
            Map<String, String> map = jsRequest.getParams();
            // The list is a field reused across calls, so it is emptied each time.
            imageList.clear();
            imageUrl = map.get("src");
            String position = map.get("position");
            if (!("".equals(imageUrl) || imageUrl == null)) {
                // "src" holds a JSON array of URLs as text: "[\"a.jpg\",\"b.jpg\"]" becomes two
                // entries, while a blank or missing src leaves the list empty.
                List<String> featureList = (List<String>) gson.fromJson(imageUrl, new TypeToken<List<String>>() {
                }.getType());
                imageList.addAll(featureList);
            }
            Intent intent = new Intent(activityInterface.getActivity(), BigImageActivity.class);
            intent.putStringArrayListExtra("addimagelist", imageList);

            if (position != null) {
                // "position" is optional, but when present it must be an integer string such as
                // "1", or parseInt throws.
                intent.putExtra("currentpage", Integer.parseInt(position));
            }
            intent.putExtra("title", "图片查看");
            activityInterface.getActivity().startActivity(intent);

            return true;
        }


        if (StringUtils.isEquals("action", action)) {
            Log.i("tag", "进来了");

            String isAuth = jsRequest.getIsAuth();
            // Type "0" is accepted with no work, only type "1" routes, and the action returns true
            // either way.
            if ("0".equals(jsRequest.getType())) {

            } else if ("1".equals(jsRequest.getType())) {

                url = jsRequest.getJumpUrl();
                appInfo = new AppInfo();
                appInfo.setIntnetParams(jsRequest.getParams());
                appInfo.setCallbackMethod(callbackContext.getCallbackId());
                type = "";
                if (StringUtils.isNotBlank(jsRequest.getPageType())) {
                    type = jsRequest.getPageType();
                }

                // The route is handed to the handler rather than run here, with url, appInfo and
                // type carrying the data. A second call before the message is handled overwrites
                // them.
                Message msg = new Message();
                msg.what = 12401;
                mHandler.sendMessage(msg);
            }

            return true;
        }
        //第三方启动界面
        if (StringUtils.isEquals("thirdActivity", action)) {
            Intent intent = new Intent(activityInterface.getActivity(), ThirdUrlActivity.class);
            intent.putExtra("thirdUrl", "");
            activityInterface.getActivity().startActivity(intent);
            return true;
        }


        return false;
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 12401:
                // For URLs containing "BannerDetail", every "extra_url" in the URL text is
                // replaced with "appLinkUrl" before routing.
                if (url.contains("BannerDetail")) {
                    url = url.replace("extra_url", "appLinkUrl");
                }
                try {
                    RootManager.routeUrl(this, activityInterface, url, appInfo, type, webView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing in
        // the base class.
        return false;
    }





}
