/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 IBusinessPluginAbility（原库不可获得）：basic 业务插件的能力。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;

public interface IBusinessPluginAbility extends IPluginAbility {
}
