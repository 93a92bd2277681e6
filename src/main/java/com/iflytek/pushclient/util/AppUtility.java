/*
 * Static helpers for the push client: values are stored and read in Settings.System and in one
 * text file per key under external storage, the running service list is searched for PushService,
 * the user serial is fetched by reflection, the app key comes from manifest meta-data, and
 * activities are started for a package, a URL or an intent URI. Most methods catch their own
 * exceptions, log through PushLog and return a fallback such as null, an empty string or false
 * instead of throwing.
 */
package com.iflytek.pushclient.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.iflytek.pushclient.manager.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class AppUtility {
    /**
     * Fully qualified class name compared against each running service in isPushServiceRunning.
     */
    private static final String serviceClassName = PushService.class.getName();


    /**
     * 从系统拿取数据
     * */
    public static String getSettingsString(Context context, String name) {
        // A null context gives an empty string while a failed read gives null;
        // PushSettings.getSetting treats both as absent and falls back to the external file and
        // then preferences.
        String value;
        if (context == null) {
            PushLog.warnIfEnabled("Utility", "getSPString | context == null");
            return "";
        } else {
            try {
                value = Settings.System.getString(context.getContentResolver(), name);
            } catch (Exception ex) {
                PushLog.errorIfEnabled("Utility", "getSPString | " + name + "not found");
                return null;
            }

            return value;
        }
    }

    /**
     * 保存数据到系统
     * */
    public static void putSettingsString(Context context, String name, String value) {
        // Any failure while writing is logged and not rethrown, so callers cannot tell whether the
        // value was stored.
        try {
            if (context == null) {
                PushLog.warnIfEnabled("Utility", "putSPString | context is null");
                return;
            }

            Settings.System.putString(context.getContentResolver(), name, value);
        } catch (Exception ex) {
            PushLog.errorIfEnabled("Utility", "putSettingString error:" + ex);
        }

    }


    public static void saveToSdCard(Context context, String filename, String content) {
        try {
            if (context == null) {
                PushLog.errorIfEnabled("Utility", "context is null");
                return;
            }
            // The file is the external storage directory plus /xpush/, the package name and
            // filename.txt, the same path readFromSdCard reads; folder and file are created before
            // FileUtils2 writes the content.
            File folder = new File(Environment.getExternalStorageDirectory() + "/xpush/"
                    + context.getPackageName());
            if (!folder.exists()) {
                PushLog.warn("Utility", "xpush folder not exits,create first");
                folder.mkdirs();
            }

            File file = new File(folder.getPath(), filename + ".txt");
            if (!file.exists()) {
                PushLog.warn("Utility", "file not exits,create first");
                file.createNewFile();
            }

            FileUtils2.writeFile(file, content);
        } catch (Exception e) {
            PushLog.errorIfEnabled("Utility", "putSDCardString error:" + e);
        }
    }

    public static String readFromSdCard(Context context, String filename) {
        String result = null;

        // Reads only while the external storage state is "mounted"; otherwise, or on any
        // Throwable, including one from a null context, the result stays null.
        if (Environment.getExternalStorageState().equals("mounted")) {
            try {
                result = FileUtils2.readFile(new File(
                        Environment.getExternalStorageDirectory() + "/xpush/"
                                + context.getPackageName(), filename + ".txt"));
            } catch (Throwable t) {
                PushLog.errorIfEnabled("Utility", "getSDCardString error");
            }
        }

        return result;
    }

    /**
     * push 服务是否开启
     * */
    public static boolean isPushServiceRunning(Context context) {
        if (context == null) {
            return false;
        }

        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(Integer.MAX_VALUE);

            // Matches by class name only, so a service of that class from any package counts;
            // MAX_VALUE asks for the whole list without a cap.
            for (int i = 0; i < serviceList.size(); ++i) {
                if (AppUtility.serviceClassName.equals(((RunningServiceInfo) serviceList
                        .get(i)).service.getClassName().toString())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            PushLog.error("Utility", "isPushServiceRunning error", ex);
        }

        return false;
    }

    /**
     * 获取用户序列号
     * */
    public static String getUserSerial(Context context) {
        if (context == null) {
            return null;
        }

        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            PushLog.errorIfEnabled("Utility", "userManager not exsit !!!");
            return null;
        }

        String userSerial = null;
        try {
            // Both calls go through reflection: myUserHandle is static, so the receiver is
            // ignored, and the UserHandle's runtime class selects getSerialNumberForUser, whose
            // boxed Long result is unboxed and turned into a decimal string. Any failure is logged
            // and leaves the result null.
            Method method = Process.class.getMethod("myUserHandle",
                    (Class[]) null);
            Object userHandle = method.invoke(Process.class, (Object[]) null);

            method = userManager.getClass().getMethod("getSerialNumberForUser",
                    userHandle.getClass());
            long serial = (Long) method.invoke(userManager, userHandle);

            userSerial = String.valueOf(serial);
            PushLog.warn("Utility", "getUserSerial | userSerial = " + userSerial);
        } catch (Exception e) {
            PushLog.error("Utility", "", e);
        }
        return userSerial;
    }


    /**
     * 获取指定包信息
     * */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        // Returns null for an empty name or an unknown package; context must be non-null once the
        // name is non-empty, since it is used before the try.
        if (!StringUtils2.isEmpty(packageName)) {
            PackageManager packageManager = context.getPackageManager();

            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (Exception ex) {
                PushLog.error("Utility", "getPackageInfo | error", ex);
            }
        }

        return packageInfo;
    }

    /**
     *  获取 push appkey
     * */
    public static String getAppKey(Context context) {
        String key = "";

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // toString lets non-string meta-data values through; a missing entry makes get
                // return null and this call throw, which the outer catch logs, leaving the key
                // empty. The value is trimmed and every single quote removed, so "'12ab' " becomes
                // 12ab.
                String keyNoTrim = appInfo.metaData.get("IFLYTEK_APPKEY").toString();
                if (!TextUtils.isEmpty(keyNoTrim)) {
                    key = keyNoTrim.trim();
                    if (key.contains("\'")) {
                        key = key.replace("\'", "");
                    }
                }
            }

            if (TextUtils.isEmpty(key)) {
                PushLog.errorIfEnabled("Utility", "Can not find IFLYTEK_APPKEY meta-data from AndroidManifest.xml.");
            }
        } catch (Exception ex) {
            PushLog.error("Utility", "Can not find IFLYTEK_APPKEY meta-data from AndroidManifest.xml.", ex);
        }

        return key;
    }

    /**
     * 拉起 App
     * */
    public static void launchApp(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                // getLaunchIntentForPackage returns null for a package without a launcher
                // activity, and the resulting NullPointerException is caught and logged.
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity
                // context.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } catch (Exception ex) {
                PushLog.error("Utility", "launchApp error", ex);
            }
        }

    }

    public static void openUrl(Context context, String uri) {
        if (context != null && !TextUtils.isEmpty(uri)) {
            try {
                Intent viewIntent = new Intent();
                viewIntent.setAction(Intent.ACTION_VIEW);
                // The string becomes the data of an ACTION_VIEW intent; if no activity handles it,
                // the exception is logged under the launchApp message.
                viewIntent.setData(Uri.parse(uri));
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewIntent);
            } catch (Exception ex) {
                PushLog.error("Utility", "launchApp error", ex);
            }
        }

    }

    public static void launchCustomIntent(Context context, String intent) {
        if (context != null && !TextUtils.isEmpty(intent)) {
            try {
                // The string must be in a form Intent.parseUri accepts with no flags; a parse
                // error or an unresolvable intent is caught and logged.
                Intent customIntent = Intent.parseUri(intent, 0);
                context.startActivity(customIntent);
            } catch (Exception ex) {
                PushLog.error("Utility", "launchCustom error", ex);
            }
        }

    }
}
