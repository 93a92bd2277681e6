/*
 * Caches strings and Serializable objects as files in the app's private files directory, one file
 * per key, through FuncUtil. Reads return null when nothing is stored under the key.
 */
package com.iflytek.cip.util;

import android.content.Context;

import com.iflytek.uaac.util.FuncUtil;

import java.io.Serializable;

/**
 * 数据缓存（以 key 为文件名保存在应用私有目录）
 */
public class DataCacheUtils {

    /**
     * Shared instance, replaced whenever a call passes a context with a different application
     * context.
     */
    private static DataCacheUtils dataCacheUtils;

    private Context mContext;

    private DataCacheUtils(Context context) {
        // Keeps the application context so no Activity is held by the static instance.
        this.mContext = context.getApplicationContext();
    }

    public static DataCacheUtils getAppConfig(Context context) {
        if (dataCacheUtils == null || dataCacheUtils.mContext != context.getApplicationContext()) {
            dataCacheUtils = new DataCacheUtils(context);
        }
        return dataCacheUtils;
    }

    /**
     * 读取缓存的字符串，没有则返回null
     */
    public String get(String key) {
        // Returns null both when nothing is stored and when the stored object is not a String.
        Object object = readObject(key);
        return object instanceof String ? (String) object : null;
    }

    /**
     * 缓存字符串
     */
    public void set(String key, String value) {
        saveObject(value, key);
    }

    /**
     * 读取缓存的对象，没有则返回null
     */
    public Object readObject(String key) {
        // Checks the private file first so a missing key returns null without reading.
        if (!mContext.getFileStreamPath(key).exists()) {
            return null;
        }
        return FuncUtil.readObject(mContext, key);
    }

    /**
     * 缓存对象
     */
    public boolean saveObject(Serializable ser, String key) {
        return FuncUtil.saveObject(mContext, ser, key);
    }

    /**
     * 删除缓存
     */
    public boolean removeObject(String key) {
        // deleteFile returns false when no file exists for the key.
        return mContext.deleteFile(key);
    }
}
