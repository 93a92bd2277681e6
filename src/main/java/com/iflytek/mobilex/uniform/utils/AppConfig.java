/*
 * Supplies the two identifiers for gateway requests: the app's package name and a fixed business
 * identifier.
 */
package com.iflytek.mobilex.uniform.utils;

import android.content.Context;

/**
 * 网关请求的应用标识。
 */
public class AppConfig {

    // 业务端唯一标识
    private static final String BUSI_APP_ID = "cip";

    /**
     * 应用标识：取应用包名
     */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getBusiAppId() {
        return BUSI_APP_ID;
    }
}
