/*
 * Gives the web page the signed-in user's identity and display settings, and lets it close the
 * hosting activity. pluginInitialize looks up the account for the application's stored "userId"
 * and caches the id and user type in fields. execute answers "appInfo" and "userInfo" from those
 * fields, each with a JSON result whose callback is kept open. "exit" finishes the activity when
 * its argument asks for it.
 */
package com.iflytek.cip.plugins;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class BsdtPlugin extends AbsPlugin {
    private final static String APP = "appInfo";
    private final static String HALL = "userInfo";
    private final static String EXIT = "exit";
    /**
     * These stay empty strings when no account matches, so the page then receives blank id and
     * type values.
     */
    private String userId = "";
    private String userType = "";
    private CIPApplication application;
    private CIPAccountDao cipAccountDao;
    private CIPAccount cipAccount;
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        application = (CIPApplication) activityInterface.getActivity().getApplication();
        cipAccountDao = new CIPAccountDao(activityInterface.getActivity());

        // The lookup happens only here, not in execute, so the fields hold whatever account
        // matched when this method ran.
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        if (cipAccount != null) {
            userId = application.getString("userId");
            userType = cipAccount.getUSER_TYPE();
        }
    }

    public boolean execute(String action, String rawArgs,
                           CallbackContext callbackContext) throws JSONException {
        if (APP.equals(action)) {
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("loadtype", "2");
            jsonMap.put("color", "#2170F1");
            jsonMap.put("userId", userId);
            String json = new Gson().toJson(jsonMap);
            PluginResult localPluginResult = new PluginResult(
                    10000, json);
            // Keeping the callback leaves the page's callback registered after this result is
            // delivered.
            localPluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(localPluginResult);
            return true;

        } else if (HALL.equals(action)) {

            // This has the same keys as appInfo plus "usertype", with a different color. Because
            // it is a HashMap, the key order in the JSON text is not fixed.
            Map<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("usertype", userType);
            jsonMap.put("userId", userId);
            jsonMap.put("loadtype", "2");
            jsonMap.put("color", "#ff7f29");
            String json = new Gson().toJson(jsonMap);
            PluginResult localPluginResult = new PluginResult(
                    10000, json);
            localPluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(localPluginResult);
            return true;

        } else if (EXIT.equals(action)) {

            Log.d("exitdebug", "rawArgs: " + rawArgs);
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(rawArgs);
            JsonObject jsonObject = (JsonObject) jsonElement;
            // Expects an object like {"exit":"true"}. Only the exact text "true" closes the
            // activity, and any other value still returns true as handled.
            String str = jsonObject.getAsJsonPrimitive("exit").getAsString();
            if ("true".equals(str)) {
                activityInterface.getActivity().finish();
            }

            return true;
        } else {
            return false;
        }
    }
}
