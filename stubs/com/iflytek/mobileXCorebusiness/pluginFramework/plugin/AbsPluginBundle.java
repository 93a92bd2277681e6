/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 AbsPluginBundle（原库不可获得）：插件包入口类的基类
 * （插件 plugin.ini 的 bundle 类以无参构造创建），保存状态、资源与宿主上下文，生命周期回调默认不做事。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.plugin;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginResource;

public abstract class AbsPluginBundle implements IPluginBundle {

    private int pluginState;

    protected PluginResource pluginResource;

    protected IPluginContext pluginContext;

    public void init(PluginResource resource, IPluginContext context) {
        pluginResource = resource;
        pluginContext = context;
    }

    @Override
    public int getPluginState() {
        return pluginState;
    }

    public void setPluginState(int state) {
        pluginState = state;
    }

    public void onPluginInstall() {
    }

    public void onPluginUnInstall() {
    }

    public void onPluginStart() {
    }

    public void onPluginStop() {
    }
}
