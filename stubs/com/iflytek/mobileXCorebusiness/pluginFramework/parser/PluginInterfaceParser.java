/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginInterfaceParser（原库不可获得）：
 * [INTERFACE] 节的 bundleClassPath、skinClassPath、abilityClassPaths（逗号分隔）转成 PluginInterface。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.parser;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PluginInterfaceParser {

    public PluginInterface parseData(Properties properties) {
        if (properties == null) {
            return null;
        }
        PluginInterface pluginInterface = new PluginInterface();
        pluginInterface.setBundleClassPath(properties.getProperty("bundleClassPath"));
        pluginInterface.setSkinClassPath(properties.getProperty("skinClassPath"));
        List<String> abilities = new ArrayList<String>();
        String value = properties.getProperty("abilityClassPaths");
        if (value != null) {
            for (String path : value.split(",")) {
                if (path.trim().length() > 0) {
                    abilities.add(path.trim());
                }
            }
        }
        pluginInterface.setPluginAbilityClassPaths(abilities);
        return pluginInterface;
    }
}
