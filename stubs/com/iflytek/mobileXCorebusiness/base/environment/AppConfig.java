/*
 * 代替 iFlytek mobileXCorebusiness 基础库 Environment.getAppConfig() 的应用配置对象（原库不可获得）：
 * 日志头里写的应用版本、系统标识、下载渠道、UA、网络类型、IMEI 与 uid，都从系统现取。
 */
package com.iflytek.mobileXCorebusiness.base.environment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class AppConfig {

    private final Context context;

    AppConfig(Context context) {
        this.context = context;
    }

    /**
     * 应用版本名
     */
    public String getVersion() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 系统标识：Android|系统版本|机型
     */
    public String getOSID() {
        return "Android|" + Build.VERSION.RELEASE + "|" + Build.MODEL;
    }

    /**
     * 下载渠道（安装来源）
     */
    public String getDownloadFromId() {
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            // 未知来源
        }
        return installer == null ? "" : installer;
    }

    public String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * 当前网络类型（wifi、mobile...），无网络时为 none
     */
    public String getApnType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName().toLowerCase();
    }

    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // Android 10 起普通应用不能读取 IMEI
            return "";
        }
    }

    public String getUid() {
        return String.valueOf(context.getApplicationInfo().uid);
    }
}
