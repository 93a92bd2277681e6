/*
 * Holds the SDK's settings as mutable public static fields that every class in the process shares,
 * with no methods and no locking, so any caller can read or overwrite them at any time. Defaults
 * are set at class load: a request timeout of 30000 ms, a 2048-byte buffer, an 8192-byte size
 * limit and an update interval of 12*60*60*1000 = 43,200,000 ms. The language is read from the
 * default Locale once at class initialization, so a later locale change is not reflected unless
 * the field is reassigned.
 */
package com.iflytek.sunflower.config;

import com.iflytek.sunflower.common.ConfigParams;

import java.util.Locale;

/**
 * 初始化配置信息
 * <p>存储及管理SDK配置信息
 *
 */
public class AppConfig {
	
	/**后台请求超时时间，默认30秒*/
	public static long requestTimeout = 30000;
	
	/**应用ID*/
	public static String appId = "";
	
	/**应用秘钥*/
	public static String appSecret = "";
	
	/**调试模式*/
	public static boolean debugEnabled = false;
	
	/**用户标识信息*/
	public static String userId = "";
	
	/**用户Token*/
	public static String token = "";
	
	/**消息会话ID*/
	public static Long sessionId = -1L;
	
	/**服务器返回的错误信息*/
	public static String lastError = "";
	
	/**第三方附加云服务，默认关闭*/
	public static Boolean cloudEnabled = false;
	
	/**默认不开启crash上报*/
	public static Boolean crashReportEnabled = false;
	
	/**日志是否上传，默认不上传*/
	public static Boolean logUploadEnabled = false;
	
	/**
	 * 离线模式默认false
	 */
	public static Boolean offlineModeEnabled = false;
	
	/**网络重传次数*/
	public static int retryCount = 0;
	
	/**网络错误次数*/
	public static int failCount = 0;
	
	
	/**默认启用消息缓存功能*/
	public static Boolean cacheEnabled = true;
	
	/**默认启用消息缓存数据加密功能*/
	public static Boolean encryptEnabled = true;
	
	/**系统语言*/
	public static String language = Locale.getDefault().getLanguage();
	
	/**消息缓冲区大小，默认2k字节*/
	public static int bufferSize = 2 * 1024;// 2K
	
	/**最大保存消息数量，默认50条*/
	public static int maxRecords = 50;
	
	/**行为分析更新时间间隔，默认12小时*/
	public static long updateInterval = 12 * 60 * 60 * 1000;// 12H
	
	/**最大消息数据大小，默认8K字节*/
	public static long maxFileSize = 8 * 1024;// 8K
	
	/**备份服务地址*/
	public static String scsUrl = "http://scs.openspeech.cn/scs";
	
    /** 在线配置参数 */
	public static ConfigParams onlineParams = new ConfigParams();
	/**
     * 离线配置参数
     */
	public static ConfigParams offlineParams = new ConfigParams();
	
	/** 配置参数更新地址 */
	public static String paramUpdateUrl = "http://iws.openspeech.cn/online_param/config_update.php";
    
	/**cross-server**/
	public static String proxyHost = null;
	
	/**
	 * Starts as an empty string, while cachePath and proxyHost start as null, so code checking
	 * these fields must test for emptiness here and for null there.
	 */
	public static String logDir = "";
	
	/**文件名*/
	public static String fileName="";
	
	/**缓存文件存储路径*/
	public static String cachePath = null;
	
}
