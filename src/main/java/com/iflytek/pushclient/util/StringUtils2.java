package com.iflytek.pushclient.util;

import java.security.MessageDigest;

public class StringUtils2 {

    /**
     * Returns "" if hashing fails. A null input throws inside the try, so it also yields "".
     */
    public final static String md5(String s) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        String reStr = "";
        try {
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            // MD5 yields 16 bytes, so the result is 32 lowercase hex characters.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The shift binds tighter than the mask, and the mask drops the sign-extended
                // bits. Byte 0xA3 (-93) becomes 'a' then '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            reStr = new String(str);
        } catch (Exception e) {
        }
        return reStr;
    }

    /**
     * Checks if a CharSequence is empty ("") or null.
     *
     * <pre>
     * StringUtils2.isEmpty(null)      = true
     * StringUtils2.isEmpty("")        = true
     * StringUtils2.isEmpty(" ")       = false
     * StringUtils2.isEmpty("bob")     = false
     * StringUtils2.isEmpty("  bob  ") = false
     * </pre>
     *
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }


    /**
     * <p>Compares two CharSequences, returning <code>true</code> if they represent
     * equal sequences of characters.</p>
     *
     * <p><code>null</code>s are handled without exceptions. Two <code>null</code>
     * references are considered to be equal. The comparison is case sensitive.</p>
     */
    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if(cs1 == null){
            return cs2 == null;
        }
        return cs1.equals(cs2);
    }


    /**
     * <p>Compares two CharSequences, returning <code>true</code> if they represent
     * equal sequences of characters, ignoring case.</p>
     *
     * <p><code>null</code>s are handled without exceptions. Two <code>null</code>
     * references are considered equal. The comparison is case insensitive.</p>
     */
    public static boolean equalsIgnoreCase(CharSequence cs1, CharSequence cs2) {
        if (cs1 == null || cs2 == null) {
            return cs1 == cs2;
        }
        // Using the longer length makes regionMatches fail whenever the lengths differ, so only
        // equal-length sequences can match.
        return CharSequenceRegion.regionMatches(cs1, true, 0, cs2, 0, Math.max(cs1.length(), cs2.length()));
    }


}
