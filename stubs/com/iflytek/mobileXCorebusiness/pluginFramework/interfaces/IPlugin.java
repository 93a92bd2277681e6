/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 IPlugin（原库不可获得）：一个已加载的插件。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.AbsPluginBundle;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;

import java.util.List;

public interface IPlugin {

    AbsPluginBundle getPluginBundle();

    List<IPluginAbility> getPluginAbilities();

    IPluginInfo getPluginInfo();

    String getPluginId();

    boolean getIsAPkPlugin();

    /** 插件状态：1 已安装，2 已卸载，3 已启动，4 已停止，-1 无插件包 */
    int getPluginState();

    void setPluginBundle(AbsPluginBundle bundle);

    void setPluginInfo(IPluginInfo pluginInfo);

    void setPluginAbilities(List<IPluginAbility> abilities);

    void finalizePlugin();

    String getPluginPackageName();

    long getPluginCreateTime();

    int getPluginVersion();

    String getPluginKind();
}
