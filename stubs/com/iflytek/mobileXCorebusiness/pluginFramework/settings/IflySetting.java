/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 IflySetting（原库不可获得）：存在 SharedPreferences 里的键值设置
 * （插件管理器用它记下网页插件 id 对应的加载路径）。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class IflySetting {

    private static IflySetting instance;

    private final SharedPreferences preferences;

    private IflySetting(Context context) {
        preferences = context.getSharedPreferences("IflySetting", Context.MODE_PRIVATE);
    }

    public static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new IflySetting(context);
        }
    }

    public static IflySetting getInstance() {
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void setSetting(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
