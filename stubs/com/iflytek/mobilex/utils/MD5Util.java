/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 MD5Util（原库不可获得）：字符串与文件的 MD5（小写十六进制）。
 */
package com.iflytek.mobilex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private MD5Util() {
    }

    public static String encode(String str) {
        try {
            return toHex(digest().digest(str.getBytes("UTF-8")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文件内容的 MD5，读取失败时返回 null
     */
    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = digest();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            return null;
        } finally {
            StreamUtils.close(in);
        }
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
