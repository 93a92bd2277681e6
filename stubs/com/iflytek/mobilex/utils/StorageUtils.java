/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 StorageUtils（原库不可获得）：应用自己的缓存目录。
 */
package com.iflytek.mobilex.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    private StorageUtils() {
    }

    /**
     * 外部存储可用时用外部缓存目录，否则用内部缓存目录
     */
    public static File getOwnCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
