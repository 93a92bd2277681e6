/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 IPluginInfo（原库不可获得）：插件信息。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInterface;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;

public interface IPluginInfo {

    PluginSummary getPluginSummary();

    PluginInterface getPluginInterface();
}
