package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.AbsPluginBundle;

/**
 * Apk插件的插件包：apk插件运行在自己的应用里，这里只记录插件状态.
 */
final class ApkPluginBundle extends AbsPluginBundle {
}
