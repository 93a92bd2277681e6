/*
 * Builds one shared holder of device facts. On construction it joins the manufacturer, model,
 * product, OS release, screen size and, on API 8 and above, the hardware name into one
 * pipe-separated string. It also keeps the TelephonyManager that the IMSI and IMEI getters read.
 * getInstance returns null until getOrCreate has run once. The telephony and MAC getters catch
 * exceptions and return an empty string instead.
 */
package com.iflytek.pushclient.core.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.pushclient.util.PushLog;

import java.lang.reflect.Field;

/**
 * 描述：设备相关属性信息,包含(制造商|型号|os版本|屏幕分辨率|)
 *
 */
public class Environment2 {
	private final String tag = "Environment";

	/**
	 * Set only by getOrCreate, never cleared.
	 */
	private static Environment2 instance;

	/**
	 * 制造商|型号|名称|os版本|屏幕分辨率|硬件型号(api>7)
	 */
	private String deviceInfo;
	private TelephonyManager telephonyManager;
	private Context context;


	private Environment2(Context context) {
		this.context = context;
        collectDeviceInfo();
	}


	public static Environment2 getInstance() {
		return instance;
	}


	/**
	 * Double-checked locking creates one instance; the first caller's context is kept and contexts
	 * passed later are ignored.
	 */
	public static Environment2 getOrCreate(Context context) {
		if (instance == null) {
			synchronized (Environment2.class) {
				if (instance == null) {
					instance = new Environment2(context);
				}
			}
		}
		return instance;
	}


	/**
	 * 通过反射获取Build public static final 的属性
	 */
	private String getBuildField(String field) {
		try {
			// An unknown field name throws NoSuchFieldException, which the catch below turns into
			// an empty string.
			Field localField = android.os.Build.class.getField(field);
			android.os.Build rb = new android.os.Build();
			if (localField != null) {
				// Static fields ignore the receiver object; a null value throws
				// NullPointerException, which is also caught and yields "".
				return localField.get(rb).toString();
			}
		} catch (Exception e) {
		}
		return "";
	}


	/**
	 * 手机设备信息
	 */
	private void collectDeviceInfo() {
		String androidVersion = android.os.Build.VERSION.RELEASE;
		StringBuffer buff = new StringBuffer();
		buff.append(getBuildField("MANUFACTURER")); //制造商
		buff.append('|');
		buff.append(getBuildField("MODEL")); //型号
		buff.append('|');
		buff.append(getBuildField("PRODUCT")); //名称
		buff.append('|');
		buff.append("ANDROID" + androidVersion); //系统版本
		buff.append('|');
		buff.append(getScreenSize()); //屏幕分辨率
		// API 8 及以上
		if (android.os.Build.VERSION.SDK_INT > 7) {
			String hardware = getBuildField("HARDWARE"); //硬件型号
			buff.append("|" + hardware);
		}

		deviceInfo = buff.toString();

		// Fetched after the string is built; getSubscriberId and getDeviceId depend on it.
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}


	/**
	 * 屏幕分辨率字符串
	 */
	public String getScreenSize() {
		// 屏幕分辨率
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;

		int width;
		int height;
		// A nonzero orientation swaps the values so the unrotated size is reported, e.g. a rotated
		// 1280x720 display gives "720*1280".
		if (display.getOrientation() == 0) {// 未旋转
			width = display.getWidth();
			height = display.getHeight();
		} else {// 已旋转
			width = display.getHeight();
			height = display.getWidth();
		}

		return width + "*" + height;
	}


	/**
	 * <p>
	 * 需要权限:<br/>
	 * android.permission.READ_PHONE_STATE
	 * </p>
	 * 
	 * @return IMSI
	 */
	public String getSubscriberId() {
		String value = "";
		try {
			// Without READ_PHONE_STATE the call throws; the exception is logged and "" is
			// returned.
			value = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			PushLog.warn(tag, "", e);
		}
		return value;
	}


	/**
	 * 
	 * <p>
	 * 需要权限:<br/>
	 * android.permission.READ_PHONE_STATE
	 * </p>
	 * 
	 * @return IMEI
	 */
	public String getDeviceId() {
		String value = "";
		try {
			value = telephonyManager.getDeviceId();
		} catch (Exception e) {
			PushLog.warn(tag, "", e);
		}
		return value;
	}


	/**
	 * 获取设备型号
	 */
	public String getModel() {
		return getBuildField("MODEL");
	}


	/**
	 * 
	 * @return 操作系统版本
	 */
	public String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}


	/**
	 * 制造商
	 */
	public String getManufacturer() {
		return getBuildField("MANUFACTURER");
	}


	/**
	 * 获取网络类型
	 */
	public String getNetworkType() {
		// Returns "wifi" whatever the actual connection.
		return "wifi";
	}


	/**
	 * 获取MAC地址
	 */
	public String getMacAddress() {
		String macAddress = "";
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// A failure here, such as a null WifiManager or WifiInfo, leaves the result as "".
			macAddress = info.getMacAddress();
		} catch (Exception e) {
			PushLog.errorIfEnabled(tag, "getMacAddress error");
		}
		return macAddress;
	}

}
