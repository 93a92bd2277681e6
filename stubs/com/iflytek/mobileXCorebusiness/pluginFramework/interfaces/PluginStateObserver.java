/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginStateObserver（原库不可获得）：插件启用/停用通知。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

public interface PluginStateObserver {

    void onPluginEnabled(IPlugin plugin, int event);

    void onPluginDisabled(IPlugin plugin, int event);
}
