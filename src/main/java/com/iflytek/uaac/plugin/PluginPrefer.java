/*
 * Exposes app preferences to web pages as a hybrid plugin. execute maps an action name to add,
 * get, remove, removeAll or getAll, and returns false for any other name. Each handler opens the
 * preferences file named in mPreferences under cc_pref_name, which falls back to cross_prefers,
 * the file the activities write uccpPageType into. Writes use commit, so success or error code
 * 99999 is sent only once the write outcome is known, and a missing key parameter yields code
 * 20004.
 */
package com.iflytek.uaac.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.utils.JsonUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginPrefer extends AbsPlugin {

    public static final String PLUGIN_NAME = "StoragePlugin";

    private static final String PREFER_DEFAULT_NAME = "cross_prefers";

    /**
     * Key in mPreferences holding the name of the preferences file the handlers work on.
     */
    private static final String PREFER_KEY_NAME = "cc_pref_name";
    private static final String PARAM_KEY = "key";
    private static final String METHOD_ADD = "add";
    private static final String METHOD_GET_ALL = "getAll";
    private static final String METHOD_GET = "get";
    private static final String METHOD_REMOVE = "remove";
    private static final String METHOD_REMOVE_ALL = "removeAll";
    /**
     * Separates several preference names inside one key parameter for get and remove.
     */
    private static final String SEPERATOR = ",";

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        if(METHOD_ADD.equals(action)) {
            addPreferrence(rawArgs, callbackContext);
        } else if(METHOD_GET.equals(action)) {
            getPreferrence(rawArgs, callbackContext);
        } else if(METHOD_REMOVE.equals(action)) {
            removePreferrence(rawArgs, callbackContext);
        } else if(METHOD_REMOVE_ALL.equals(action)) {
            removeAllPreferrence(callbackContext);
        } else if (METHOD_GET_ALL.equals(action)) {
        	getAllPreferrence(callbackContext);
        } else {
            // False tells the caller the action is not handled; nothing is sent on the callback.
            return false;
        }

        return true;
    }
    
    /**
     * 获取所有保存的属性
     * @param callbackContext 回调接口
     * @throws JSONException
     */
    private void getAllPreferrence(CallbackContext callbackContext) throws JSONException {
    
    		String sharedName = mPreferences.getString(PREFER_KEY_NAME, PREFER_DEFAULT_NAME);
    		SharedPreferences prefers = activityInterface.getActivity().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
    		// getAll returns every entry whatever its stored type, and each one is copied into a
    		// single JSON object keyed by preference name.
    		Map<String, ?> values = prefers.getAll();
    		JSONObject obj = new JSONObject();
    		
    		for(Map.Entry<String, ?> entry : values.entrySet()) {
    			obj.put(entry.getKey(), entry.getValue());
    		}
    		
    		callbackContext.success(obj.toString());
    		
    }

    /**
     * 直接清空App下的所有缓存属性
     * @param callbackContext 回调接口
     */
    private void removeAllPreferrence(CallbackContext callbackContext) {

        String sharedName = mPreferences.getString(PREFER_KEY_NAME, PREFER_DEFAULT_NAME);
        Context context = activityInterface.getActivity();
        SharedPreferences.Editor editor = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit();

        // Clears the whole file, including values the activities store such as uccpPageType, not
        // only keys added through this plugin.
        editor.clear();
        if (editor.commit()) {
            callbackContext.success();
        } else {
            callbackContext.result(99999, "清空数据失败");
        }
    }

    /**
     * 清除某个缓存元素
     * @param rawArgs
     * @param callbackContext 回调接口
     * @throws JSONException
     */
    private void removePreferrence(String rawArgs, CallbackContext callbackContext) throws JSONException{
        JSONObject params = new JSONObject(rawArgs);
        // isNull is true both when key is absent and when it is JSON null, and code 20004 names
        // the missing parameter.
        if(params.isNull(PARAM_KEY)) {
            callbackContext.result(20004, PARAM_KEY);
        } else {

            String key = params.getString(PARAM_KEY);

            String sharedName = mPreferences.getString(PREFER_KEY_NAME, PREFER_DEFAULT_NAME);
            Context context = activityInterface.getActivity();
            SharedPreferences.Editor editor = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit();

            // Example: key "token,,type" splits into token, an empty string and type; the empty
            // part is skipped and the other two are removed in one commit.
            String[] keys = key.split(SEPERATOR);

            for(String k : keys) {
            		if(!TextUtils.isEmpty(k)) {
            			editor.remove(k);
            		}
            }

            if (editor.commit()) {
                callbackContext.success();
            } else {
                callbackContext.result(99999, "清除"+key+"失败");
            }
        }
    }

    /**
     * 获取某个缓存元素的内容
     * @param rawArgs
     * @param callbackContext 回调接口
     * @throws JSONException
     */
    private void getPreferrence(String rawArgs, CallbackContext callbackContext) throws JSONException {
        JSONObject params = new JSONObject(rawArgs);

        if(params.isNull(PARAM_KEY)) {
            callbackContext.result(20004, PARAM_KEY);
        } else {
            String key = params.getString(PARAM_KEY);

            String sharedName = mPreferences.getString(PREFER_KEY_NAME, PREFER_DEFAULT_NAME);
            Context context = activityInterface.getActivity();
            SharedPreferences prefers = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
            // A missing name gives a null value, and putting null into a JSONObject removes that
            // name, so absent keys are left out of the reply. Example: key "token,age" with only
            // token stored answers {"token":"..."}.
            Map<String, ?> values = prefers.getAll();

            String[] keys = key.split(SEPERATOR);
        		JSONObject obj = new JSONObject();
        		
            for(String k : keys) {
            		if(!TextUtils.isEmpty(k)) {
            			Object o = values.get(k);
            			obj.put(k, o);
            		}
            }
            
            callbackContext.success(obj.toString());
        }
    }

    /**
     * 添加一个缓存
     * @param rawArgs
     * @param callbackContext 回调接口
     * @throws JSONException
     */
    private void addPreferrence(String rawArgs, CallbackContext callbackContext) throws JSONException {
        JSONObject params = new JSONObject(rawArgs);

        String sharedName = mPreferences.getString(PREFER_KEY_NAME, PREFER_DEFAULT_NAME);
        Context context = activityInterface.getActivity();
        SharedPreferences.Editor editor = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit();

        // Every top-level name in the argument object is stored, and nested objects are passed
        // whole to putPreferObject.
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key == null) continue;

            Object o = params.get(key);
            putPreferObject(editor, key, o);
        }

        // All puts share one editor, so a single commit stores them together and reports one
        // result.
        if (editor.commit()) {
            callbackContext.success();
        } else {
            callbackContext.result(99999, "持久化失败");
        }
    }

    /**
     * Picks the typed editor method by the runtime class of a value taken from a JSONObject. For
     * boxed values the equals comparisons are the tests that match, sending Integer, Long, Boolean
     * and Float to their typed puts and String to putString.
     */
    private void putPreferObject(SharedPreferences.Editor editor, String key, Object o) {
        Class<?> type = o.getClass();
        if (type.isAssignableFrom(Integer.TYPE) || type.equals(Integer.class)) {
            editor.putInt(key, (Integer)o);
        } else if(type.isAssignableFrom(String.class)) {
            editor.putString(key, (String) o);
        } else if(type.isAssignableFrom(Long.TYPE) || type.equals(Long.class)) {
            editor.putLong(key, (Long) o);
        } else if(type.isAssignableFrom(Boolean.TYPE) || type.equals(Boolean.class)) {
            editor.putBoolean(key, (Boolean) o);
        } else if(type.isAssignableFrom(Float.TYPE) || type.equals(Float.class)) {
            editor.putFloat(key, (Float) o);
        } else if(type.isAssignableFrom(Double.TYPE) || type.equals(Double.class)) {
            // Doubles are narrowed through their text form. Example: 3.14159265358979 is stored as
            // the float 3.1415927, losing the later digits.
            UnicLog.w(PLUGIN_NAME, "Double is too long so we loss accuracy.");
            editor.putFloat(key, Float.parseFloat(o.toString()));
        } else {
        		// Any other value, such as a nested JSONObject or JSONArray, is stored as the
        		// string JsonUtil.toJson produces.
        		UnicLog.w("ceshi",JsonUtil.toJson(o));
            editor.putString(key, JsonUtil.toJson(o));
        }
    }

}
