/*
 * Holds a package name, an app version and a cross version as plain strings, and builds one shared
 * default instance from a Context on first request; getDefaultAppInfo caches it in a static field,
 * so later calls return that same object and ignore their Context argument.
 */
package com.iflytek.mobilex.hybrid.plugin.bean;

import android.content.Context;

import com.iflytek.mobilex.utils.PackageUtils;

/**
 * App 信息
 */
public class AppInfo {
    private String packageName;
    private String appVersion;
    private String crossVersion;
    /**
     * Filled by the first getDefaultAppInfo call; the returned object is mutable, so a setter call
     * on it changes what every later caller sees.
     */
    private static AppInfo sDefaultAppInfo = null;

    /**
     * App 包名
     */
    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * App 版本号
     */
    public String getAppVersion() {
        return this.appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Cross版本号
     */
    public String getCrossVersion() {
        return this.crossVersion;
    }

    public void setCrossVersion(String crossVersion) {
        this.crossVersion = crossVersion;
    }


    /**
     * 获取当前Context 对于的默认App信息
     */
    public static AppInfo getDefaultAppInfo(Context context) {
        AppInfo appInfo;

        if (sDefaultAppInfo != null) {
            appInfo = sDefaultAppInfo;
        } else {
            appInfo = new AppInfo();
            appInfo.setAppVersion(PackageUtils.getFullVersion(context));
            appInfo.setPackageName(context.getPackageName());
            // A fixed literal rather than anything read from the Context.
            appInfo.setCrossVersion("cross-core");
            sDefaultAppInfo = appInfo;
        }

        return appInfo;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "packageName='" + packageName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", crossVersion='" + crossVersion + '\'' +
                '}';
    }
}
