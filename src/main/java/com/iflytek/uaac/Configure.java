/*
 * Gathers compile-time constants for the SDK: database name and version, development mode and
 * route server address. Because static final primitives and strings are inlined into the classes
 * that use them, changing a value requires recompiling those classes as well.
 */
package com.iflytek.uaac;

/**
 * 
 * config file<br>
 * the sdk's config<br>
 */
 
public class Configure {
	/**
	 * 数据库名
	 */
	public static final String DATABASE = "CLOUD";
	/**
	 * 数据库版本号
	 */
	public static final int DATABASE_VERSION = 1;
	
	/**
	 * 0：发布模式<br>
	 * 1：调试模式<br>
	 * 2：快速调试模式<br>
	 */
	public static final int DEV_MODE = DevMode.PUBLISH;
	
	
	/**
	 * 服务器地址<br>
	 */
	public static final String ROUTE_URL = "http://192.168.57.116:8085/mserver";
	
	public static final boolean ROUTE_ENC = true;
	
	public static final boolean CROSS_LOG = true;
	
	public static class DevMode {
		public static final int PUBLISH = 0;
		public static final int NORMAL_DEV = 1;
		public static final int FAST_DEV = 2;

		/**
		 * Maps a mode code to its label, so 1 gives "normal_dev"; any value outside 0 to 2, such
		 * as 5, gives "unknown".
		 */
		public static String parseMode(int mode) {
			switch (mode) {
			case PUBLISH:
				return "publish";
			case NORMAL_DEV:
				return "normal_dev";
			case FAST_DEV:
				return "fast_dev";
			default:
				return "unknown";
			}
		}
	}
}
