/*
 * Records uncaught exceptions as an IDelegate that runs before a proxied call. When the call's
 * first argument is a Throwable, it builds an ExpLog from it and attaches three things: device
 * details from ActivityManager and the static fields of Build, the app version and the package
 * name. It then stores the log through the IDataSource given at construction. Nothing is done
 * after the call.
 */
package com.iflytek.croods.daq.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.croods.daq.IDataSource;
import com.iflytek.croods.daq.model.ExpLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class FreakOutDelegate implements IDelegate {
    private Context mContext;
    private IDataSource mDataSource;

    public FreakOutDelegate(Context context, IDataSource dataSource) {
        mContext = context;
        mDataSource = dataSource;
    }

    /**
     * Puts every declared field of Build into the map under its own name, as its toString text. A
     * field that throws while being read, for example one holding null, is skipped so the other
     * fields are still collected.
     */
    private static HashMap<String, String> collectDeviceInfo(Context context) {
        HashMap<String, String> deviceInfo = new HashMap<>();

        // getMemoryClass gives the per-app heap limit in megabytes, stored as a string such as
        // "256".
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // App最大可用内存
        deviceInfo.put("AppMemoryLimit",
                activityManager.getMemoryClass() + "");

        final Field[] infoField = Build.class.getDeclaredFields();
        for (Field field : infoField) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                continue;
            }
        }
        return deviceInfo;
    }

    @Override
    public void beforeInvoke(Object obj, Method method, Object[] args) {
        // Only the first argument is examined, so calls with no arguments or with a non-Throwable
        // first argument store nothing.
        if (args != null && args.length != 0) {
            Object object = args[0];
            //获取未处理的系统异常信息
            if (object instanceof Throwable) {
                Throwable error = (Throwable) object;
                ExpLog log;
                log = ExpLog.build(error);
                log.setExtraData(collectDeviceInfo(mContext));
                log.setAppVersion(getFullVersion(mContext));
                log.setPackageName(mContext.getPackageName());
                mDataSource.store(log);
            }
        }
    }

    @Override
    public void afterInvoke(Object obj, Method method, Object[] args) {

    }

    private static String getFullVersion(Context context) {
        try {
            if (null == context) {
                return "unknown";
            }

            PackageManager manager = context.getPackageManager();
            if (null == manager) {
                return "unknown";
            }

            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            if (null == info) {
                return "unknown";
            }

            return ((!TextUtils.isEmpty(info.versionName)) ? (info.versionName + ".") : "")
                    + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "unknown";
    }
}
