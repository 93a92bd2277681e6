/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 CustomConstant（原库不可获得）：宿主应用包名，
 * 由 PluginManagerImpl.initManager 设置；插件包名与它相同即为宿主内的一般插件。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

public class CustomConstant {

    /** 宿主应用包名 */
    public static String PACKAGE_NAME = "";
}
