/*
 * Holds a snapshot of device properties under short JSON keys for Gson. It builds one process-wide
 * instance from Android build constants, the telephony service, screen size and device utility
 * helpers. The first call to getDefaultDeviceInfo fills and caches that instance. Each later call
 * returns the same object whatever context it is given, so a setter called on it changes what
 * every later caller sees. The carrier code is derived by getCarriers from the SIM operator
 * string.
 */
package com.iflytek.mobilex.uniform.domain;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iflytek.mobilex.utils.DeviceUtils;
import com.iflytek.mobilex.utils.ScreenUtils;

/**
 * <pre>
 * 设备信息
 *
 * 如机型、操作系统、分辨率、运营商类别、SIM 卡序列号、MAC 地址等。
 * </pre>
 */
public class DeviceInfo {

    /**
     * The SerializedName keys below are the names on the wire: renaming a Java field is harmless,
     * but changing a key changes the JSON the receiver reads.
     */
    @SerializedName("dm") private String deviceModelNo; // 机型
    @SerializedName("os") private String os; // 操作系统 A-Android
    @SerializedName("ov") private String osVersion; // 操作系统版本 如：6.0.1
    @SerializedName("sh") private String screenHeight; // 屏幕高
    @SerializedName("sw") private String screenWidth; // 屏幕宽
    /**
     * When filled by getDefaultDeviceInfo this holds one of "0", "1", "2" or "3".
     */
    @SerializedName("c") private String carriers; // 运营商类别，由 SIM 运营商代码第 4、5 位得出，其它为 0
    @SerializedName("imei") private String imei; // Android IMEI(国际移动设备识别码)
    @SerializedName("uuid") private String uuid; // UUID:设备唯一标识
    @SerializedName("cpu") private String cpu; // CPU
    @SerializedName("sim") private String sim; // SIM卡序列号
    @SerializedName("mac") private String mac;

    public String getDeviceModelNo() {
        return deviceModelNo;
    }

    public String getOS() {
        return os;
    }

    public String getOSVersion() {
        return osVersion;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public String getCarriers() {
        return carriers;
    }

    public String getIMEI() {
        return imei;
    }

    public String getUUID() {
        return uuid;
    }

    public String getCPU() {
        return cpu;
    }

    public String getSIM() {
        return sim;
    }

    public String getMAC() {
        return mac;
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

    public void setCarriers(String carriers) {
        this.carriers = carriers;
    }

    public void setIMEI(String imei) {
        this.imei = imei;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public void setCPU(String cpu) {
        this.cpu = cpu;
    }

    public void setSIM(String sim) {
        this.sim = sim;
    }

    public void setMAC(String mac) {
        this.mac = mac;
    }

    /**
     * Cache shared by all callers; it stays null until the first getDefaultDeviceInfo call
     * finishes, and it is assigned only after every property has been set.
     */
    private static DeviceInfo sDefaultDeviceInfo = null;

    /**
     * Returns the cached instance when there is one; otherwise it reads each property once and
     * caches the result. Values fixed at the first call, such as screen size and SIM serial, are
     * never refreshed, and the context is used only on that first call.
     */
    public static DeviceInfo getDefaultDeviceInfo(Context context) {
        if (sDefaultDeviceInfo != null) {
            return sDefaultDeviceInfo;
        }

        DeviceInfo deviceInfo = new DeviceInfo();

        deviceInfo.setOS("A");
        deviceInfo.setCPU(DeviceUtils.getCPUName());
        String model = Build.PRODUCT;
        deviceInfo.setDeviceModelNo(model);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceInfo.setCarriers(getCarriers(tm));
        deviceInfo.setSIM(tm.getSimSerialNumber());
        deviceInfo.setOSVersion(Build.VERSION.RELEASE);
        // Element 0 is stored as the width and element 1 as the height, each turned into a decimal
        // string; for example {1080, 1920} becomes "1080" and "1920".
        int[] screenSize = ScreenUtils.getScreenSize(context);
        deviceInfo.setScreenWidth(screenSize[0] + "");
        deviceInfo.setScreenHeight(screenSize[1] + "");
        String mac = DeviceUtils.getMacAddress();
        String uuid = DeviceUtils.getUUID(context);
        deviceInfo.setUUID(uuid);
        deviceInfo.setMAC(mac);
        sDefaultDeviceInfo = deviceInfo;

        return deviceInfo;
    }

    /**
     * Maps characters 4 and 5 of the SIM operator string to a one-digit code. It returns "0" when
     * the string is empty, shorter than five characters, or has a pair not listed. Example:
     * "12307" gives the pair "07" and returns "1", "12301" returns "2", "12305" returns "3" and
     * "12399" returns "0".
     */
    private static String getCarriers(TelephonyManager tm) {
        String ProvidersName = "0";
        String IMSI = tm.getSimOperator();
        // The length check guards substring(3, 5), which needs at least five characters.
        if (TextUtils.isEmpty(IMSI) || IMSI.length() < 5) {
            return ProvidersName;
        }

        String operator = IMSI.substring(3, 5);
        if (operator.equals("00") || operator.equals("02") || operator.equals("07")) {
            ProvidersName = "1";
        } else if (operator.equals("01")) {
            ProvidersName = "2";
        } else if (operator.equals("03") || operator.equals("05")) {
            ProvidersName = "3";
        } else {
            ProvidersName = "0";
        }

        return ProvidersName;
    }

    @Override
    public String toString() {
        // Lists every field; fields that are null print as 'null' inside the quotes.
        return "DeviceInfo{" +
                "deviceModelNo='" + deviceModelNo + '\'' +
                ", os='" + os + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", screenHeight='" + screenHeight + '\'' +
                ", screenWidth='" + screenWidth + '\'' +
                ", carriers='" + carriers + '\'' +
                ", imei='" + imei + '\'' +
                ", uuid='" + uuid + '\'' +
                ", cpu='" + cpu + '\'' +
                ", sim='" + sim + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}
