// Stand-in for iFlytek's mobileXCorebusiness base library (FileManager): file helpers on java.io / java.util.zip
// (delete a file or folder tree, unzip an archive into a folder, test a path, append or overwrite a text file).
package com.iflytek.mobileXCorebusiness.base.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件操作
 */
public class FileManager {

    /**
     * 删除文件或目录（含子目录）
     */
    public static boolean deleteFileFromPath(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * 解压到目标目录
     */
    public static boolean unZip(String zipPath, String destDir) {
        try {
            ZipFile zip = new ZipFile(zipPath);
            try {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File out = new File(destDir, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    OutputStream os = new FileOutputStream(out);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                    os.close();
                    in.close();
                }
                return true;
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean checkFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 写文本文件
     *
     * @param overwrite true 覆盖，false 追加
     * @return 写入后的文件大小，失败返回 -1
     */
    public static int writeString(String path, String text, boolean overwrite) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream os = new FileOutputStream(file, !overwrite);
            os.write(text.getBytes("UTF-8"));
            os.close();
            return (int) file.length();
        } catch (IOException e) {
            return -1;
        }
    }
}
