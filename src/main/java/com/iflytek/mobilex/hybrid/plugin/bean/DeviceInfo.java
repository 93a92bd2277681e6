/*
 * Collects device model, OS version, screen and status bar sizes, a carrier code and a device ID
 * into string fields, and exposes them through getters and setters. getDefaultDeviceInfo reads the
 * window and telephony services once, fills a new instance and caches it statically, so every
 * later call returns that same object without querying the system again. getCarriers turns the SIM
 * operator string into a single digit code.
 */
package com.iflytek.mobilex.hybrid.plugin.bean;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.mobilex.hybrid.constants.DeviceConstant;
import com.iflytek.mobilex.utils.DeviceUtils;
import com.iflytek.mobilex.utils.ScreenUtils;

/**
 * 设备信息
 */
public class DeviceInfo implements DeviceConstant {
    /**
     * Set only by the first getDefaultDeviceInfo call; the cached object is mutable and shared,
     * and the Context argument is unused once this is non-null.
     */
    private static DeviceInfo sDefaultDeviceInfo = null;
    private String deviceModelNo;
    private String os;
    private String osVersion;
    private String screenHeight;
    private String screenWidth;
    private String statusBarHeight;
    private String carriers;
    private String uuid;

    /**
     * 设备型号
     */
    public String getDeviceModelNo() {
        return this.deviceModelNo;
    }

    /**
     * 操作系统
     */
    public String getOS() {
        return this.os;
    }

    /**
     * 操作系统的版本号
     */
    public String getOSVersion() {
        return this.osVersion;
    }

    /**
     * 屏幕高度（px）
     */
    public String getScreenHeight() {
        return this.screenHeight;
    }

    /**
     * 屏幕宽度（px）
     */
    public String getScreenWidth() {
        return this.screenWidth;
    }

    /**
     * 通知栏高度（px）
     */
    public String getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * 手机运营商
     */
    public String getCarriers() {
        return this.carriers;
    }

    /**
     * 设备ID
     */
    public String getUUID() {
        return this.uuid;
    }


    public void setDeviceModelNo(String deviceModelNo) {
        this.deviceModelNo = deviceModelNo;
    }

    public void setOS(String os) {
        this.os = os;
    }

    public void setOSVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setStatusBarHeight(String statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setCarriers(String carriers) {
        this.carriers = carriers;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }


    /**
     * 获取默认设备信息，首次获取后缓存在静态变量中
     */
    public static DeviceInfo getDefaultDeviceInfo(Context context) {
        DeviceInfo deviceInfo;

        if (sDefaultDeviceInfo != null) {
            deviceInfo = sDefaultDeviceInfo;
        } else {
            // Both services are looked up only on the first call, and the Context must supply
            // them, since a null service would throw here or in the calls below.
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            deviceInfo = new DeviceInfo();
            // The OS field is a fixed literal, not read from Build.
            deviceInfo.setOS("A");
            deviceInfo.setCarriers(getCarriers(tm));
            deviceInfo.setDeviceModelNo(Build.PRODUCT);
            deviceInfo.setOSVersion(Build.VERSION.RELEASE);
            // Pixel sizes become decimal strings, so a height of 1920 is stored as "1920"; callers
            // must parse them back to get numbers.
            deviceInfo.setScreenHeight("" + display.getHeight());
            deviceInfo.setScreenWidth("" + display.getWidth());
            deviceInfo.setStatusBarHeight("" + ScreenUtils.getStatusBarHeight(context));
            deviceInfo.setUUID(DeviceUtils.getUUID(context));

            sDefaultDeviceInfo = deviceInfo;
        }

        return deviceInfo;
    }

    /**
     * Returns "0" unless the SIM operator string has at least five characters; then characters 3
     * and 4 select the code, e.g. "99901" gives "01" and so "2". Operator digits not listed below
     * also leave "0".
     */
    private static String getCarriers(TelephonyManager tm) {
        String carriers = "0";
        String operator = tm.getSimOperator();

        // The length check keeps substring(3, 5) in range; an empty or too short operator string
        // falls through to "0".
        if (!TextUtils.isEmpty(operator) && operator.length() >= 5) {
            String operId = operator.substring(3, 5);
            if (operId.equals("00") || operId.equals("02") || operId.equals("07")) {
                carriers = "1";
            } else if (operId.equals("01")) {
                carriers = "2";
            } else if (operId.equals("03") || operId.equals("05")) {
                carriers = "3";
            }
        }
        return carriers;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceModelNo='" + deviceModelNo + '\'' +
                ", os='" + os + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", screenHeight='" + screenHeight + '\'' +
                ", screenWidth='" + screenWidth + '\'' +
                ", statusBarHeight='" + statusBarHeight + '\'' +
                ", carriers='" + carriers + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
