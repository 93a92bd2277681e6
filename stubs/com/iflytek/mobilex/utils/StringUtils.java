/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 StringUtils（原库不可获得）：字符串判空。
 */
package com.iflytek.mobilex.utils;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
