/*
 * 代替 iFlytek mobileXCorebusiness 基础库的 Environment（原库不可获得）：系统版本、机型、外部存储状态，
 * 以及 getAppConfig() 给出的应用与设备信息（版本、系统标识、渠道、UA、网络类型、IMEI、uid）。
 */
package com.iflytek.mobileXCorebusiness.base.environment;

import android.content.Context;
import android.os.Build;

public class Environment {

    private static Environment instance;

    private final AppConfig appConfig;

    private Environment(Context context) {
        appConfig = new AppConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static synchronized Environment getInstance(Context context) {
        if (instance == null) {
            instance = new Environment(context);
        }
        return instance;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * 系统 SDK 版本号
     */
    public static int getOSVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 外部存储是否可用
     */
    public static boolean isExternalStorageAvailable() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }
}
