/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 IPluginAbility（原库不可获得）：插件对外提供的能力，可进入插件。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.plugin;

import android.content.Context;

public interface IPluginAbility {

    void enterPlugin(Context context);
}
