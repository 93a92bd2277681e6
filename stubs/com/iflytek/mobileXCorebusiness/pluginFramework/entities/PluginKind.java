/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginKind（原库不可获得）：插件种类，basic 为宿主自带的系统插件。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

public enum PluginKind {
    basic
}
