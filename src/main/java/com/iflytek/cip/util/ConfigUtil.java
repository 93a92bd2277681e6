/*
 * Holds app-wide configuration: the portal REST base URL, read once at class load from the system
 * property cip.server with a built-in default, and the build mode.
 */
package com.iflytek.cip.util;

/**
 * 应用配置
 */
public class ConfigUtil {

	/**
	 * 门户接口地址（服务地址由系统属性 cip.server 指定）
	 */
	public static String PORTAL_IP = System.getProperty("cip.server", "http://203.0.113.10:80/mserver") + "/rest/portal";

	/**
	 * 构建模式
	 */
	public enum DevMode {
		PUBLISH, DEBUG;

		public static DevMode parseMode(int mode) {
			// Only 2 maps to DEBUG; every other value gives PUBLISH.
			return mode == 2 ? DEBUG : PUBLISH;
		}
	}
}
