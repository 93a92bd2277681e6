package com.limpoxe.fairy.core;

/**
 * limpoxe Android-Plugin-Framework（FairyGlobal）的替身：插件框架的全局设置。
 */
public class FairyGlobal {
	/**
	 * This flag is only stored and nothing in this stub reads it, whereas in the plugin framework
	 * the setting decides whether plugins may load local web pages.
	 */
	private static boolean sLocalHtmlEnable = false;

	/** 是否允许插件加载本地网页 */
	public static void setLocalHtmlenable(boolean enable) {
		sLocalHtmlEnable = enable;
	}
}
