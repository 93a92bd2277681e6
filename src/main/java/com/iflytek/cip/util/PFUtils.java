/*
 * Passes a boolean preference write straight to the framework's PreferencesUtils and returns its
 * result unchanged.
 */
package com.iflytek.cip.util;

import android.content.Context;

import com.iflytek.android.framework.util.PreferencesUtils;

/**
 * 偏好设置
 */
public class PFUtils {

    public static boolean putBooleanValue(Context context, String key, boolean value) {
        return PreferencesUtils.putBoolean(context, key, value);
    }
}
