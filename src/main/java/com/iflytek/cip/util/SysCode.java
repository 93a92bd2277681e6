package com.iflytek.cip.util;

/**
 * 常量
 */
public class SysCode {

    /**
     * 手势密码：是否设置（Intent参数 / 配置项）
     */
    public static final String GESTURES_SETTING = "gestures_setting";

    /**
     * 手势密码状态：0 未开启，-1 错误次数过多
     */
    public static final String GESTURES_STATUS = "gestures_status";
}
