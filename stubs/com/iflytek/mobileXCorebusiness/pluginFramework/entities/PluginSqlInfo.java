/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginSqlInfo（原库不可获得）：插件数据库的一行
 * （插件id、包名、安装目录、状态）。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

public class PluginSqlInfo {

    private String pluginId;

    private String packageName;

    private String pluginPath;

    private int pluginState;

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPluginPath() {
        return pluginPath;
    }

    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }

    public int getPluignState() {
        return pluginState;
    }

    public void setPluignState(int pluginState) {
        this.pluginState = pluginState;
    }
}
