/*
 * Empties the app's internal and external cache directories and reports the bytes freed as
 * readable text. Deletion recurses through subfolders and counts only files that were actually
 * deleted.
 */
package com.iflytek.cip.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 清除缓存
 */
public class DataCleanManager {

    /**
     * 清除内部和外部缓存目录，返回清除的大小（如“1.25MB”）
     */
    public static String cleanCache(Context context) {
        long size = deleteContents(context.getCacheDir());
        // getExternalCacheDir can be null when external storage is unavailable; deleteContents
        // then adds 0.
        size += deleteContents(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    // 删除目录下的所有文件，返回删除的字节数
    private static long deleteContents(File dir) {
        long size = 0;
        // A missing or non-directory path frees nothing.
        if (dir == null || !dir.isDirectory()) {
            return 0;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                size += deleteContents(file);
                // The subfolder is removed after it is emptied; folders themselves add nothing to
                // the size.
                file.delete();
            } else {
                long length = file.length();
                // The length is read before deleting, and counted only if the delete succeeds.
                if (file.delete()) {
                    size += length;
                }
            }
        }
        return size;
    }

    /**
     * Picks the largest unit whose value is at least 1, with two decimals: 1,310,720 bytes gives
     * "1.25MB", 512 bytes gives "0.50KB", 0 gives "0KB".
     */
    public static String getFormatSize(double size) {
        DecimalFormat df = new DecimalFormat("0.00");
        double kb = size / 1024;
        if (kb < 1) {
            return size == 0 ? "0KB" : df.format(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return df.format(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return df.format(mb) + "MB";
        }
        return df.format(gb) + "GB";
    }
}
