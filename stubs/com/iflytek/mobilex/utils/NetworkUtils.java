/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 NetworkUtils（原库不可获得）：当前网络类型。
 */
package com.iflytek.mobilex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** 无网络 */
    public static final int NETWORK_NONE = 0;
    /** WIFI */
    public static final int NETWORK_WIFI = 1;
    /** 移动网络等其他网络 */
    public static final int NETWORK_MOBILE = 2;

    private NetworkUtils() {
    }

    /**
     * 当前网络类型，0 为没有连接
     */
    public static int getNetworkModel(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
