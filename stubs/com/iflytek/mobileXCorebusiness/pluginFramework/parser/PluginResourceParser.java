/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginResourceParser（原库不可获得）：[RESOURCE] 节（可缺省）转成 PluginResource。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.parser;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginResource;

import java.util.Properties;

public class PluginResourceParser {

    private final String pluginId;

    public PluginResourceParser(String pluginId) {
        this.pluginId = pluginId;
    }

    public PluginResource parseData(Properties properties) {
        return new PluginResource(pluginId, properties);
    }
}
