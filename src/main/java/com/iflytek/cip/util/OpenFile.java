package com.iflytek.cip.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 打开文件：按扩展名取MIME类型
 */
public class OpenFile {

    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // No dot, or a trailing dot as in "a.", leaves no extension.
        if (dot < 0 || dot == name.length() - 1) {
            return "*/*";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }
}
