/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 GpsUtils（原库不可获得）：定位开关状态。
 */
package com.iflytek.mobilex.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtils {

    private GpsUtils() {
    }

    /**
     * GPS 定位是否打开
     */
    public static boolean isGPSOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 定位服务（GPS 或网络定位）是否打开
     */
    public static boolean isOpenLocService(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
