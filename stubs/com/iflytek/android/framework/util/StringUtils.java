/*
 * 代替 iFlytek 基础库 com.iflytek.android.framework 的 StringUtils（原库不可获得）：字符串判空与比较。
 */
package com.iflytek.android.framework.util;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null 或只含空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 两个字符串是否相同（都为 null 时相同）
     */
    public static boolean isEquals(String actual, String expected) {
        return actual == null ? expected == null : actual.equals(expected);
    }
}
