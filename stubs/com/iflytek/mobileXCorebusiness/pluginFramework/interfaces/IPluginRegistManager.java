/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 IPluginRegistManager（原库不可获得）：插件状态观察者的注册。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

public interface IPluginRegistManager {

    boolean registPluginStateObserver(String key, PluginStateObserver listener);

    boolean unRegistPluginStateObserver(String key, PluginStateObserver listener);
}
