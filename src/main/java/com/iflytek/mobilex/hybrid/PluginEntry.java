/*
 * Describes one page plugin either by name and class name or by name and a ready-made instance;
 * with an instance, the class name is taken from it, and a null instance leaves both null.
 */
package com.iflytek.mobilex.hybrid;

import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

/**
 * 页面插件配置项：插件名与登记的类名，或直接给出的插件实例
 */
public class PluginEntry {

    /** 插件名（JS 调用时使用） */
    public final String service;

    /** 插件类名 */
    public final String pluginClass;

    /** 插件实例 */
    public final AbsPlugin plugin;

    public PluginEntry(String service, String pluginClass) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.plugin = null;
    }

    public PluginEntry(String service, AbsPlugin plugin) {
        this.service = service;
        this.plugin = plugin;
        this.pluginClass = plugin == null ? null : plugin.getClass().getName();
    }
}
