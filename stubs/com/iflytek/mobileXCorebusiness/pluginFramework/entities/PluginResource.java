/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginResource（原库不可获得）：plugin.ini 的 [RESOURCE] 节，
 * 原样交给插件包的 init。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

import java.util.Properties;

public class PluginResource {

    private final String pluginId;

    private final Properties resources;

    public PluginResource(String pluginId, Properties resources) {
        this.pluginId = pluginId;
        this.resources = resources == null ? new Properties() : resources;
    }
}
