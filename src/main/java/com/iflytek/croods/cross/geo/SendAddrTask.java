/*
 * Reverse-geocodes one latitude/longitude pair and reports the result once to a WebView callback.
 * run asks the LocationClient's Geocoder for at most one address and maps its country, admin area,
 * locality, sub-locality, thoroughfare and sub-thoroughfare into AddressParams, which are sent as
 * JSON. An empty or null list yields GET_NO_ADDRESS, and an IOException yields 30001. After run,
 * isAlive returns false and the callback reference is cleared.
 */
package com.iflytek.croods.cross.geo;

import android.location.Address;
import android.location.Geocoder;

import com.iflytek.croods.geo.LocationClient;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.utils.JsonUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SendAddrTask implements Runnable {
	private static final String TAG = SendAddrTask.class.getSimpleName();

	private LocationClient mLocationClient; /** 框架组件引用。*/

	/** 纬度。*/
	private double mLat = 0;

	/** 经度。*/
	private double mLnt = 0;

	private boolean mIsAlive = true; /** 线程运行状态。*/

	private CallbackContext mSendAddrCallback;

	public SendAddrTask(CallbackContext callbackContext,
			LocationClient locationClent, double lat, double lnt) {
		mSendAddrCallback = callbackContext;
		mLocationClient = locationClent;
		mLat = lat;
		mLnt = lnt;
	}

	@Override
	public void run() {
		Geocoder geoCoder = mLocationClient.getGeoCoder();

		try {
			List<Address> addrs = geoCoder.getFromLocation(mLat, mLnt, 1); // 最多返回1条结果
			// Logs "null" for a null list so the log line itself cannot throw.
			UnicLog.i(TAG, "addrs=" + (addrs == null ? "null" : Arrays.toString(addrs.toArray())));
			if (addrs != null && !addrs.isEmpty()) {
				Address addr = addrs.get(0);
				AddressParams addressParams = new AddressParams();
				addressParams.setNation(addr.getCountryName());
				addressParams.setProvince(addr.getAdminArea());
				addressParams.setCity(addr.getLocality());
				addressParams.setDistrict(addr.getSubLocality());
				addressParams.setStreet(addr.getThoroughfare());
				addressParams.setStreetNum(addr.getSubThoroughfare());

				mSendAddrCallback.success(JsonUtil.toJson(addressParams));
			} else {
				// 无所获取地址
				mSendAddrCallback.result(SysCode.GET_NO_ADDRESS);
			}

		} catch (IOException e) {
			UnicLog.i(TAG, "IO Error.");
			mSendAddrCallback.result(30001);
		} finally {
			// Runs on every exit path, including an unchecked exception, so isAlive turns false
			// whatever happens.
			mSendAddrCallback = null;
			mIsAlive = false;
		}
	}

	public boolean isAlive() {
		return mIsAlive;
	}
}
