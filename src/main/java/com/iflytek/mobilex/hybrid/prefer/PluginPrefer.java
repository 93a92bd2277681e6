/*
 * Exposes a SharedPreferences file to plugin callers through execute, which dispatches an action
 * name to one of five handlers. Every handler resolves the file name the same way, reading
 * cc_pref_name from mPreferences with cross_prefers as fallback, and opens it in private mode
 * through the Activity from activityInterface. Writes go through one Editor and a synchronous
 * commit whose boolean picks the success or error callback; reads copy stored values into a
 * JSONObject sent back as a string. Argument strings are parsed as JSON, so malformed input
 * surfaces as a JSONException from execute.
 */
package com.iflytek.mobilex.hybrid.prefer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 持久化数据插件
 * <pre>
 * add       添加持久化数据
 * get       获取指定持久化数据，多个 key 以逗号分隔
 * remove    清除指定持久化数据，多个 key 以逗号分隔
 * removeAll 清除所有持久化数据
 * getAll    获取所有持久化数据
 * </pre>
 */
public class PluginPrefer extends AbsPlugin {
    public static final String PLUGIN_NAME = "StoragePlugin";
    /**
     * 持久化方法名称定义
     */
    private static final String METHOD_ADD = "add";
    private static final String METHOD_GET = "get";
    private static final String METHOD_REMOVE = "remove";
    private static final String METHOD_REMOVE_ALL = "removeAll";
    private static final String METHOD_GET_ALL = "getAll";

    private static final String PARAM_KEY = "key";

    private static final String SEPERATOR = ",";

    private static final String PREFER_KEY_NAME = "cc_pref_name";
    private static final String PREFER_DEFAULT_NAME = "cross_prefers";

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        // Unrecognised action names leave this false, so the method reports them as not handled
        // instead of sending any callback.
        boolean handled = true;

        if (METHOD_ADD.equals(action)) {
            addPreferrence(args, callbackContext);
        } else if (METHOD_GET.equals(action)) {
            getPreferrence(args, callbackContext);
        } else if (METHOD_REMOVE.equals(action)) {
            removePreferrence(args, callbackContext);
        } else if (METHOD_REMOVE_ALL.equals(action)) {
            removeAllPreferrence(callbackContext);
        } else if (METHOD_GET_ALL.equals(action)) {
            getAllPreferrence(callbackContext);
        } else {
            handled = false;
        }

        return handled;
    }

    // 获取所有数据
    private void getAllPreferrence(CallbackContext callbackContext) throws JSONException {
        String cc_pref_name = mPreferences.getString(PREFER_KEY_NAME, PREFER_DEFAULT_NAME);
        SharedPreferences settings = activityInterface.getActivity().getSharedPreferences(cc_pref_name, Context.MODE_PRIVATE);
        Map<String, ?> map = settings.getAll();
        //转换成 JSONObject
        JSONObject jsonObject = new JSONObject();
        // Each stored value is copied as it is, so ints, longs, floats, booleans and strings keep
        // their own JSON type in the response.
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            jsonObject.put(entry.getKey(), entry.getValue());
        }
        callbackContext.success(jsonObject.toString());
    }

    // 清除全部数据
    private void removeAllPreferrence(CallbackContext callbackContext) {
        String cc_pref_name = mPreferences.getString(PREFER_KEY_NAME, PREFER_DEFAULT_NAME);
        Context context = activityInterface.getActivity();
        SharedPreferences.Editor editor = context.getSharedPreferences(cc_pref_name, Context.MODE_PRIVATE).edit();
        // clear() empties the whole file, including keys written by other users of the same
        // preferences name; commit() reports whether the write reached storage.
        editor.clear();
        if (editor.commit()) {
            callbackContext.success();
        } else {
            callbackContext.result(99999, new Object[]{"清空数据失败"});
        }
    }

    //删除指定数据
    private void removePreferrence(String args, CallbackContext callbackContext) throws JSONException {
        JSONObject jsonObject = new JSONObject(args);
        // isNull is true both when key is absent and when it is JSON null; either way error 20004
        // is returned with the parameter name.
        if (jsonObject.isNull(PARAM_KEY)) {
            callbackContext.result(20004, new Object[]{PARAM_KEY});
        } else {
            String key = jsonObject.getString(PARAM_KEY);
            String cc_pref_name = mPreferences.getString(PREFER_KEY_NAME, PREFER_DEFAULT_NAME);
            Context context = activityInterface.getActivity();
            SharedPreferences.Editor editor = context.getSharedPreferences(cc_pref_name, Context.MODE_PRIVATE).edit();
            // Several keys are comma separated; for "a,,b" split gives "a", "" and "b", and the
            // empty piece is skipped, while trailing commas produce no pieces at all.
            String[] keys = key.split(SEPERATOR);
            for (String singleKey : keys) {
                if (!TextUtils.isEmpty(singleKey)) {
                    editor.remove(singleKey);
                }
            }

            // All removals are applied in one commit; the failure message includes the full comma
            // separated key string.
            if (editor.commit()) {
                callbackContext.success();
            } else {
                callbackContext.result(99999, new Object[]{"清除" + key + "失败"});
            }

        }
    }

    //获取指定数据
    private void getPreferrence(String args, CallbackContext callbackContext) throws JSONException {
        JSONObject jsonObject = new JSONObject(args);
        if (jsonObject.isNull(PARAM_KEY)) {
            callbackContext.result(20004, new Object[]{PARAM_KEY});
        } else {
            String key = jsonObject.getString(PARAM_KEY);
            String cc_pref_name = mPreferences.getString(PREFER_KEY_NAME, PREFER_DEFAULT_NAME);
            Context context = activityInterface.getActivity();
            SharedPreferences pref = context.getSharedPreferences(cc_pref_name, Context.MODE_PRIVATE);
            // A single snapshot of the file serves all requested keys.
            Map<String, ?> map = pref.getAll();
            String[] keys = key.split(SEPERATOR);

            JSONObject result = new JSONObject();
            for (String singleKey : keys) {
                if (!TextUtils.isEmpty(singleKey)) {
                    // A requested key with no stored value gives null, and JSONObject.put with a
                    // null value drops the key, so absent keys are missing from the result instead
                    // of appearing as null.
                    result.put(singleKey, map.get(singleKey));
                }
            }
            callbackContext.success(result.toString());
        }
    }

    //添加指定数据
    private void addPreferrence(String agrus, CallbackContext callbackContext) throws JSONException {
        JSONObject jsonObject = new JSONObject(agrus);
        String cc_pref_name = mPreferences.getString(PREFER_KEY_NAME, PREFER_DEFAULT_NAME);
        Context context = activityInterface.getActivity();
        SharedPreferences.Editor editor = context.getSharedPreferences(cc_pref_name, Context.MODE_PRIVATE).edit();
        // Every top-level property of the argument object becomes one preference entry, all
        // applied in the same commit; there is no key parameter here, unlike get and remove.
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key != null) {
                Object value = jsonObject.get(key);
                putPreferObject(editor, key, value);
            }
        }

        if (editor.commit()) {
            callbackContext.success();
        } else {
            callbackContext.result(99999, new Object[]{"持久化失败"});
        }
    }

    /**
     * 存储使用 类型强制转换，其他类型数据不处理
     */
    private void putPreferObject(SharedPreferences.Editor editor, String key, Object value) {
        // Chooses the Editor method from the runtime class of value; JSON integers arrive as
        // Integer or Long, strings as String and booleans as Boolean.
        Class<?> cls = value.getClass();
        if (cls.isAssignableFrom(int.class) || cls.equals(Integer.class)) {
            editor.putInt(key, (Integer) value);
        } else if (cls.isAssignableFrom(String.class)) {
            editor.putString(key, (String) value);
        } else if (cls.isAssignableFrom(long.class) || cls.equals(Long.class)) {
            editor.putLong(key, (Long) value);
        } else if (cls.isAssignableFrom(boolean.class) || cls.equals(Boolean.class)) {
            editor.putBoolean(key, (Boolean) value);
        } else if (cls.isAssignableFrom(float.class) || cls.equals(Float.class)) {
            editor.putFloat(key, (Float) value);
        } else if (cls.isAssignableFrom(double.class) || cls.equals(Double.class)) {
            // JSON numbers with a fraction arrive as Double, which SharedPreferences cannot hold,
            // so the value is narrowed to float through its string form, e.g. 0.1234567891 is
            // stored as about 0.12345679.
            UnicLog.w(PLUGIN_NAME, "Double is too long so we loss accuracy.");
            editor.putFloat(key, Float.parseFloat(value.toString()));
        }
    }

}
