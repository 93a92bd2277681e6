/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginInterface（原库不可获得）：plugin.ini 的 [INTERFACE] 节，
 * 插件包入口类、皮肤类与能力类的类名。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

import java.util.List;

public class PluginInterface {

    private String bundleClassPath;

    private String skinClassPath;

    private List<String> pluginAbilityClassPaths;

    public String getBundleClassPath() {
        return bundleClassPath;
    }

    public void setBundleClassPath(String bundleClassPath) {
        this.bundleClassPath = bundleClassPath;
    }

    public String getSkinClassPath() {
        return skinClassPath;
    }

    public void setSkinClassPath(String skinClassPath) {
        this.skinClassPath = skinClassPath;
    }

    public List<String> getPluginAbilityClassPaths() {
        return pluginAbilityClassPaths;
    }

    public void setPluginAbilityClassPaths(List<String> pluginAbilityClassPaths) {
        this.pluginAbilityClassPaths = pluginAbilityClassPaths;
    }
}
