/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 IPluginManager（原库不可获得）：插件管理器的对外接口，
 * 方法即 PluginManagerImpl 实现的各项。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;

import java.util.List;

public interface IPluginManager extends IPluginRegistManager {

    boolean isLoadFinish();

    boolean checkApkPluginExist(String packageName);

    void loadAllPlugins(PluginEventCallback pluginEventCallback);

    int syncLoadPlugin(String pluginId);

    List<IPlugin> getPlugins(int state);

    IPluginAbility getPluginAbility(String pluginTypeId, Class<? extends IPluginAbility> classType);

    IPlugin getPlugin(String pluginTypeId);

    int getPluginState(String pluginTypeId);

    boolean checkPluginGrayControl(String pluginTypeId);

    String getPluginSkinClass(String pluginTypeId);

    int enterPlugin(String pluginTypeId, String accessoryInfo);

    int getPluginEntryType(String pluginTypeId);

    PluginInfo getLocalPluginInfo(String pluginPath);

    void checkNetPluginUpdate(List<String> pluginIdList, PluginNetUpdateListener listener);

    void installPlugin(String pluginPath, String pluginId, PluginEventCallback callback);

    void installExistApkPlugin(String packageName, String pluginId, PluginEventCallback callback);

    void startPlugin(String pluginId, PluginEventCallback callback);

    void stopPlugin(String pluginId, PluginEventCallback callback);

    void uninstallPlugin(String pluginId, PluginEventCallback callback);

    void handleAppChanged(int actionType, String packageName);

    String getHtmlLoadPath(String pluginTypeId);
}
