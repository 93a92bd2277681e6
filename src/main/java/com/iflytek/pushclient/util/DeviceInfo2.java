/*
 * Reads device and app details for the push client: the app's version name, the Wi-Fi MAC address
 * and a carrier name derived from the SIM operator code.
 */
package com.iflytek.pushclient.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.apache.http.HttpHost;

public final class DeviceInfo2 {

    /**
     * 获取应用版本名称
     * 
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        // Returns null after logging if the package lookup fails.
        try {
            String versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            return versionName;
        } catch (Exception e) {
            PushLog.error("Push_Enviroment", "getMyVersionName()", e);
        }
        return null;
    }

    /**
     * 获取设备的 Mac 地址
     * 
     * @param ctx
     *            应用级别上下文
     * @return
     */
    public static String getMacAddress(Context ctx) {
        // Any exception, such as a missing Wi-Fi service, is swallowed and gives an empty string;
        // otherwise whatever WifiInfo reports is returned, possibly null.
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) ctx
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo winfo = wifiManager.getConnectionInfo();
            macAddress = winfo.getMacAddress();
        } catch (Exception e) {
        }
        return macAddress;
    }

    public static String getOperatorName(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Context must be non-null. The SIM operator code is compared with fixed strings, each
        // group mapping to the carrier named in its comment; an unknown or absent code returns an
        // empty string.
        String IMSI = telephonyManager.getSimOperator();
        if ("46000".equals(IMSI)||"46002".equals(IMSI) || "46007".equals(IMSI)) {
          //中国移动提供的SIM卡
          return "中国移动";
        } else if ("46001".equals(IMSI) || "46006".equals(IMSI)){
          //中国联通提供的SIM卡
          return "中国联通";
        } else if ("46003".equals(IMSI) || "46005".equals(IMSI)){
          //中国电信提供的SIM卡
          return "中国电信";
        } else if ("46020".equals(IMSI)){
          //中国铁通
          return "中国铁通";
        } else {
          //未取到SIM卡信息的提示
          return "";
        }

    }


    private static HttpHost proxyHost = null;


}
