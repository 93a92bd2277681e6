/*
 * Shared request and storage settings kept in public static fields that any code can reassign.
 * TIME_STAMP is computed once, when the class loads, so it keeps that moment's value.
 */
package com.iflytek.uaac.util;

import com.iflytek.cip.util.TimeUtil;

public class ConfigUtil {
    //应用编码
    public static String APP_CODE = "YOUR_APP_CODE";
    //版本
    public static String VERSION = "1.0";
    //接入方应用身份标识
    public static String AUTH_CODE = "YOUR_AUTH_CODE";
    //时间戳 格式化的当前时间
    public static String TIME_STAMP = TimeUtil.getTime();
    //请求类型
    public static String REQTYPE = "2";

    /**
     * 用户类型
     */
    public static String USERTYPE = "2";

    /**
     * 激活地址类型
     */
    public static String ACTTYPE = "0";

    /**
     * 文件存储目录
     */
    public static String ROOT_FILE = "Example_CLOUD";
    public static String FILE_IMG = "img";
}
