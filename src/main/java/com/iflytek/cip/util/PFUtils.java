package com.iflytek.cip.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 偏好设置
 */
public class PFUtils {

    public static boolean putBooleanValue(Context context, String key, boolean value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
}
