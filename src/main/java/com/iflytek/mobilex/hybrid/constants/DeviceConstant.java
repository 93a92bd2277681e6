package com.iflytek.mobilex.hybrid.constants;

/**
 * 设备信息常量
 */
public interface DeviceConstant {
}
