/*
 * Holds the host Android context, the plugin loader and the plugin id handed over at construction,
 * as the host-side context given to one plugin.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.Context;

import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginContext;

/**
 * 交给插件包的宿主上下文.
 */
final class PluginContextImpl implements IPluginContext {

	private Context mContext;

	private PluginLoader mPluginLoader;

	private String mPluginId;

	protected PluginContextImpl(Context context, PluginLoader pluginLoader, String pluginId) {
		mContext = context;
		mPluginLoader = pluginLoader;
		mPluginId = pluginId;
	}
}
