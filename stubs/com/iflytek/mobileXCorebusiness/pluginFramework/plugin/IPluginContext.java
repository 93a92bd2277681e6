/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 IPluginContext（原库不可获得）：交给插件包的宿主上下文。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.plugin;

public interface IPluginContext {
}
