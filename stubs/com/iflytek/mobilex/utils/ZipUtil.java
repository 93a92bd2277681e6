/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 ZipUtil（原库不可获得）：把 assets 中的 zip 包解压到目录。
 */
package com.iflytek.mobilex.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    private ZipUtil() {
    }

    /**
     * 解压 assets 中的 zip 文件到目标目录，已有文件被覆盖
     */
    public static void unzipAssets(Context context, String assetName, String destDir) throws IOException {
        File dest = new File(destDir);
        ZipInputStream zis = new ZipInputStream(context.getAssets().open(assetName));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}
