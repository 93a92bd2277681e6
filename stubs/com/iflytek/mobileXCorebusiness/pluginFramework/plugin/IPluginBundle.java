/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 IPluginBundle（原库不可获得）：插件包，带插件状态。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.plugin;

public interface IPluginBundle {

    int getPluginState();
}
