/*
 * Reads this app's version code, version name and label through PackageManager, using the app's
 * own package name. A failed package lookup gives 0 or "" instead of an exception.
 */
package com.iflytek.cip.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 版本信息
 */
public class VersionUtil {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A null versionName also yields "", so callers never receive null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(pm.getApplicationLabel(info));
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 request no extra package data; NameNotFoundException is mapped to null,
            // which both getters above handle.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
