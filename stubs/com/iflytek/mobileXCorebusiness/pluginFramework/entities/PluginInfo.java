/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginInfo（原库不可获得）：
 * plugin.ini 解析结果，SUMMARY、INTERFACE、RESOURCE 三节各一个对象。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPluginInfo;

public class PluginInfo implements IPluginInfo {

    private PluginSummary pluginSummary;

    private PluginInterface pluginInterface;

    private PluginResource pluginResource;

    @Override
    public PluginSummary getPluginSummary() {
        return pluginSummary;
    }

    public void setPluginSummary(PluginSummary pluginSummary) {
        this.pluginSummary = pluginSummary;
    }

    @Override
    public PluginInterface getPluginInterface() {
        return pluginInterface;
    }

    public void setPluginInterface(PluginInterface pluginInterface) {
        this.pluginInterface = pluginInterface;
    }

    public PluginResource getPluginResource() {
        return pluginResource;
    }

    public void setPluginResource(PluginResource pluginResource) {
        this.pluginResource = pluginResource;
    }
}
