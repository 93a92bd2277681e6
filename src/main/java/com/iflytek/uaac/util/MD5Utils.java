/*
 * Delegates to StringUtils2.md5, giving callers one fixed entry point for MD5 digests.
 */
package com.iflytek.uaac.util;

import com.iflytek.pushclient.util.StringUtils2;

/**
 * MD5 摘要（小写十六进制），用于用户中心接口签名
 */
public class MD5Utils {

    public static String getMD5Str(String str) {
        return StringUtils2.md5(str);
    }
}
