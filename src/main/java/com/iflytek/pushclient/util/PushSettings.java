package com.iflytek.pushclient.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PushSettings {
    private static PushSettings instance;
    private Context appContext;
    private SharedPreferences prefs;
    private SharedPreferences clientPrefs;


    public PushSettings(Context context) {
        this.appContext = context.getApplicationContext();
        prefs = context.getSharedPreferences("ifly_push_sdk", Context.MODE_PRIVATE);
        clientPrefs = context.getSharedPreferences("ifly_push_sdk_client", Context.MODE_PRIVATE);
    }

    public static PushSettings getInstance() {
        return instance;
    }

    public static PushSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (PushSettings.class) {
                if (instance == null) {
                    instance = new PushSettings(context);
                }
            }
        }

        return instance;
    }

    @SuppressLint("NewApi")
    public String getSetting(String key) {
        String settingValue = AppUtility.getSettingsString(appContext, key);
        if (settingValue == null || TextUtils.isEmpty(settingValue)) {
            settingValue = AppUtility.readFromSdCard(appContext, key);
            if (settingValue == null || TextUtils.isEmpty(settingValue)) {
                try {
                    settingValue = prefs.getString(key, "");
                } catch (Exception ex) {
                    PushLog.errorIfEnabled("PushSettings", "getSPSetting : " + key + " error");
                    settingValue = null;
                }
                return settingValue;
            }
        }
        return settingValue;
    }

    public void setIntSetting(String key, int value) {
        try {
            SharedPreferences.Editor e = this.prefs.edit();
            e.putInt(key, value);
            e.commit();
        } catch (Exception ex) {
            PushLog.error("PushSettings", "setSetting(" + key + ", " + value + ")", ex);
        }
    }

    public void setLongSetting(String key, long value) {
        try {
            SharedPreferences.Editor e = this.prefs.edit();
            e.putLong(key, value);
            e.commit();
        } catch (Exception ex) {
            PushLog.error("PushSettings", "setSetting(" + key + ", " + value + ")", ex);
        }
    }

    public void setStringSetting(String key, String value) {
        if (value != null) {
            value = value.replace("\u0000", "");
        }
        try {
            SharedPreferences.Editor e = this.prefs.edit();
            e.putString(key, value);
            e.commit();
        } catch (Exception ex) {
            PushLog.error("PushSettings", "setSetting(" + key + ", " + value + ")", ex);
        }
    }

    public int getIntSetting(String key, int defaultValue) {
        try {
            defaultValue = this.prefs.getInt(key, defaultValue);
            PushLog.warn("PushSettings", this.prefs.getAll().toString());
        } catch (Exception ex) {
            PushLog.error("PushSettings", "getSetting()", ex);
        }
        return defaultValue;
    }

    public long getLongSetting(String key, long defaultValue) {
        try {
            defaultValue = this.prefs.getLong(key, defaultValue);
        } catch (Exception ex) {
            PushLog.error("PushSettings", "getLongSetting()", ex);
        }
        return defaultValue;
    }

    public String getStringSetting(String key, String defaultValue) {
        try {
            defaultValue = this.prefs.getString(key, defaultValue);
        } catch (Exception ex) {
            PushLog.error("PushSettings", "getString()", ex);
        }
        return defaultValue;
    }


    public void persistStringSetting(final String key, final String value) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtility.putSettingsString(PushSettings.this.appContext, key, value);
                AppUtility.saveToSdCard(PushSettings.this.appContext, key, value);
                PushSettings.this.setStringSetting(key, value);
            }
        })).start();
    }

}
