/*
 * Serves three page requests. "getMessage" returns app info (a share image path, the version name
 * and two string resources) as JSON, "refreshMyView" stores the request params on the application
 * object, and the download action opens a URL in the browser. Only getMessage returns true.
 */
package com.iflytek.cip.plugins;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.Util;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPlugin extends AbsPlugin{

    public static final String WEB_DOWN_LOAD_ACTION = "webDwonLoad";

    public CIPApplication application;

    public Gson gson;

    /**
     * Static, so it is shared across instances; refreshMyView replaces it.
     */
    private static Map<String, String> params = new HashMap<>();

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        application = (CIPApplication) activityInterface.getActivity().getApplication();
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        boolean flag = false;
        Log.i("ifltyek=====", action + "iflytek=====" + rawArgs);
        if ("getMessage".equals(action)) {
            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("shareUrl", "file:///android_asset/url.png");
                // If reading the version name or the resources throws, the empty catch drops the
                // error: the page gets no success call, yet true is still returned.
                String currversion = activityInterface.getActivity().getPackageManager().getPackageInfo(activityInterface.getActivity().getPackageName(), 0).versionName;
                jsonObject.addProperty("version", currversion);
                jsonObject.addProperty("describe", activityInterface.getActivity().getResources().getString(R.string.txt_about_describe));
                jsonObject.addProperty("phone", activityInterface.getActivity().getResources().getString(R.string.txt_about_phone));
                callbackContext.success(jsonObject.toString());

            } catch (Exception e) {
            }
            flag = true;
        } else if ("refreshMyView".equals(action)) {
            JsRequest req = new Gson().fromJson(rawArgs, JsRequest.class);
            params = req.getParams();
            // The same map reference is stored on the application, so other code reading
            // application.params sees these values.
            application.params = params;
        } else if (WEB_DOWN_LOAD_ACTION.equals(action)) {//跳浏览器下载
            // downLoadUrl is read from the top level of the raw JSON, not from a params map; a
            // blank value does nothing.
            JSONObject jsonObject = new JSONObject(rawArgs);
            String downLoadUrl = jsonObject.optString("downLoadUrl");
            if (!StringUtils.isBlank(downLoadUrl))
                Util.goToBrowser(activityInterface.getActivity(), downLoadUrl);
        }
        return flag;
    }
}
