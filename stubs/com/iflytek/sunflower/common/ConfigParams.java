package com.iflytek.sunflower.common;

/**
 * 讯飞 Sunflower 统计分析SDK（ConfigParams）的替身：在线/离线配置参数，替身不取配置，内容为空。
 */
public class ConfigParams {
}
