/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 FileUtils（原库不可获得）：目录创建与文件名处理。
 */
package com.iflytek.mobilex.utils;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * 创建目录（含上级目录），已存在时也返回 true
     */
    public static boolean makeDirs(String dirPath) {
        if (dirPath == null || dirPath.length() == 0) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 去掉目录和扩展名后的文件名
     */
    public static String getFileNameWithoutExtension(String filePath) {
        String name = getFileName(filePath);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /**
     * 扩展名（不含点），没有时为空串
     */
    public static String getFileExtension(String filePath) {
        String name = getFileName(filePath);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    private static String getFileName(String filePath) {
        if (filePath == null) {
            return "";
        }
        return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
    }
}
