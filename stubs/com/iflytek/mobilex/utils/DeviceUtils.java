/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 DeviceUtils（原库不可获得）：设备标识与硬件信息。
 */
package com.iflytek.mobilex.utils;

import android.content.Context;
import android.os.Build;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

public class DeviceUtils {

    private static final String KEY_UUID = "mobilex_device_uuid";

    private DeviceUtils() {
    }

    /**
     * 本机的唯一标识：第一次生成后保存，以后不变
     */
    public static synchronized String getUUID(Context context) {
        String uuid = PreferencesUtils.getString(context, KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            PreferencesUtils.putString(context, KEY_UUID, uuid);
        }
        return uuid;
    }

    public static String getCPUName() {
        return Build.HARDWARE;
    }

    /**
     * WLAN 网卡的 MAC 地址，取不到时为空串
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            // 取不到网卡信息
        }
        return "";
    }
}
