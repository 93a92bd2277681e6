package com.iflytek.sunflower.config;

/**版本号集中管理
 * 
 *
 */
public class Version {
	/**获取当前版本号
	 * @return 版本号字符串
	 */
	public static String getVersion(){
		return "1.0.21";
	}
	
	/**获取当前Log内的版本号
	 * @return 版本号字符串
	 */
	public static String getLogVersion(){
		return "1.0.1";
	}
	
	/**获取当前自定义日志中的版本号
	 * @return 版本号字符串
	 */
	public static String getCustomLogVersion(){
		return "1.0.2";
	}
	
}
