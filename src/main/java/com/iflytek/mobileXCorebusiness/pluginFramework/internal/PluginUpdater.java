package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

/**
 * 插件更新（网络插件更新检查尚未接入）.
 */
final class PluginUpdater {
}
