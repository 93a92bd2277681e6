/*
 * Sets up the application process before any screen runs. The static block runs once when the
 * class loads: it configures crash logging, registers the built-in and custom hybrid plugins, and
 * adds a custom result code. onCreate then stores the framework-created instance and points
 * ServerAPI at the server route. It also switches the hybrid framework into debug or publish mode
 * according to Configure.DEV_MODE. getString and setString keep string values in preferences keyed
 * by this application context.
 */
package com.iflytek.uaac.application;

import android.app.Application;
import android.content.Context;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.uaac.Configure;
import com.iflytek.uaac.plugin.PluginPrefer;

public class UaacApplication extends Application{

	private static final String TAG = "UaacApp";
	private static UaacApplication instance;
	public static String touchId = null;
	public static int tag = 0;
	private static final int CODE_DIVISOR_IS_ZERO = 1000;
	public static Context context;

	static{
		//日志初始化
		UnicLog.Builder builder = new UnicLog.Builder();
		// The write type is the bitwise OR of 1 and 2, which evaluates to 3.
		builder.setCrashLogEnable(true)
				.setNativeEnableIfNotInit(true)
				.setDestPath("/sdcard/iflytek/cross/log/crash.log")
				.setWriteType(1 | 2)
				.setGlobalEnable(true);
		UnicLog.init(builder);

		//hybrid框架初始化
		ConfigParser.registerDefaultPlugins();
		// Registers result code 1000 with its name and message, so plugins can report a zero
		// divisor by this code.
		Result.add(CODE_DIVISOR_IS_ZERO, new Result.ResultMessage("divisor_is_zero", "divisor can not be zero"));
		//注册consumer客户自己实现的插件，如下：
		ConfigParser.registerPlugins("UccpWebPlugin", "com.iflytek.uaac.plugin.UccpWebPlugin");
		ConfigParser.registerPlugins("FileUploadPlugin", "com.iflytek.uaac.plugin.FileUploadPlugin");
		ConfigParser.registerPlugins("UccpWebInsidePlugin", "com.iflytek.uaac.plugin.UccpWebInsidePlugin");
		ConfigParser.registerPlugins(PluginPrefer.PLUGIN_NAME, "com.iflytek.uaac.plugin.PluginPrefer");

	}

	public static synchronized UaacApplication getInstance() {
		if (instance == null) {
			instance = new UaacApplication();
		}
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Replaces any instance that getInstance created earlier, so later getInstance calls
		// return the application the platform created.
		instance = this;
		initConfigure();
	}
	/***
	 * 1、初始化服务器地址；
	 * 2、按构建模式打开调试或发布开关
	 * */
	private void initConfigure() {

		// A uaac.server system property, when set, replaces Configure.ROUTE_URL; without it the
		// default route is used.
		ServerAPI.getInstance().init(this, System.getProperty("uaac.server", Configure.ROUTE_URL), true);

		switch (Configure.DEV_MODE) {
			case Configure.DevMode.FAST_DEV:
				//测试模式的时候,Web和Native打印日志
				ConfigParser.openDebugger();
				break;
			case Configure.DevMode.PUBLISH:
				//发布模式,打开相关开关
				ConfigParser.openPublish(this);
				break;
			// Any other mode leaves both the debugger and publish switches untouched.
			default:
				break;
		}

	}

	//------------------------------------------------------固化
	/**
	 * 根据key取出对应的字符串
	 * @param key
	 * @param def
     * @return
     */
	public String getString(String key, String def){
		return PreferencesUtils.getString(this,key,def);
	}
	/**
	 * 根据key值存储字符串
	 * @param key
	 * @param val
     */
	public void setString(String key,String val){
		PreferencesUtils.putString(this,key,val);
	}
}
