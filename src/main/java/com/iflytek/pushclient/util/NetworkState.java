/*
 * Reports whether the device's active network can be used right now, answering synchronously from
 * ConnectivityManager.
 */
package com.iflytek.pushclient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

	/**
	 * 网络是否可用
	 * 
	 * @param context
	 * @return 网络不可用，返回 false <br>
	 *         网络可用，返回 true
	 *         
	 *         采用同步方式
	 */
	public static boolean isNetworkAvailable(Context context) {

		boolean resultFlag = false;
		boolean activeNetisAvailable = false;
		boolean activeNetIsConnected = false;
		// Context must be non-null, as this call is outside the try. The result is true only when
		// an active network exists and is both available and connected; no active network or any
		// exception yields false.
		ConnectivityManager csmanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			NetworkInfo networkInfo = csmanager.getActiveNetworkInfo();

			if (networkInfo == null) {
				resultFlag = false;
			} else {
				activeNetisAvailable = networkInfo.isAvailable();
				activeNetIsConnected = networkInfo.isConnected();

				if (activeNetisAvailable && activeNetIsConnected) {
					resultFlag = true;
				}
			}
		} catch (Exception e) {
			PushLog.warn("NetworkStateProvider", "", e);
			resultFlag = false;
		}
		return resultFlag;
	}
	
}
