package com.limpoxe.fairy.core;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * limpoxe Android-Plugin-Framework（PluginLoader）的替身：不加载任何插件，只像插件框架那样
 * 给宿主 Application 的 base context 套上一层 ContextWrapper（CIPApplication.getBaseContext 会剥去这一层）。
 */
public class PluginLoader {
	private static final String TAG = "PluginLoader";
	private static boolean isLoaderInited = false;

	public static synchronized void initLoader(Application app) {
		if (isLoaderInited) {
			return;
		}
		isLoaderInited = true;
		try {
			Field base = ContextWrapper.class.getDeclaredField("mBase");
			base.setAccessible(true);
			Context original = (Context) base.get(app);
			if (!(original instanceof PluginBaseContextWrapper)) {
				base.set(app, new PluginBaseContextWrapper(original));
			}
		} catch (Exception e) {
			Log.e(TAG, "initLoader failed", e);
		}
	}

	/** 宿主的 base context 外的插件层，所有调用交给原 context */
	static class PluginBaseContextWrapper extends ContextWrapper {
		PluginBaseContextWrapper(Context base) {
			super(base);
		}
	}
}
