package com.baidu.mapapi;

import android.content.Context;

/**
 * 百度地图SDK（SDKInitializer）的替身：记下应用的 Context，供地理编码等检索使用。
 */
public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		// This stub only stores the Context, while the SDK's initialize also starts its map
		// engine.
		sContext = context.getApplicationContext();
	}

	/** 初始化时传入的应用 Context，未初始化时为 null */
	public static Context getContext() {
		return sContext;
	}
}
