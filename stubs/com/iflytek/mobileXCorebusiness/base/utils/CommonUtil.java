/*
 * 代替 iFlytek mobileXCorebusiness 基础库的 CommonUtil（原库不可获得）：系统版本号；把隐式的服务 Intent 换成显式的。
 */
package com.iflytek.mobileXCorebusiness.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

public class CommonUtil {

    /**
     * 获取系统 SDK 版本号
     */
    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Android 5.0 起绑定服务需要显式 Intent：按隐式 Intent 找到唯一的服务，返回指向它的显式 Intent；
     * 找不到或不止一个时返回 null
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        ComponentName component = new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }
}
