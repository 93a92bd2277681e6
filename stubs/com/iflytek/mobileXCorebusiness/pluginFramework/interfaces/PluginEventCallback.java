/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginEventCallback（原库不可获得）：插件事件结果回调。
 * event：1000 安装、1001 启动、1002 停止、1003 卸载、1004 加载；errorCode 32768 为成功，其他为失败原因。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

public interface PluginEventCallback {

    void onPluginEventChange(String pluginId, int event, int errorCode);
}
