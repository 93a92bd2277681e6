/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginNetUpdateListener（原库不可获得）：网络插件更新检查的监听（调用方不回调任何方法）。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

public interface PluginNetUpdateListener {
}
