package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 百度地图SDK（GeoCoder）的替身：反地理编码交给 Android 的 Geocoder（用 SDKInitializer 记下的 Context），
 * 结果在主线程交给监听器；Geocoder 不可用或查不到地址时，像SDK检索失败一样回调 null（无结果）。
 */
public class GeoCoder {
	private static final String TAG = "GeoCoder";

	private OnGetGeoCoderResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 发起反地理编码检索，结果异步回调。
	 * @return 检索是否发出
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final LatLng location = option.location;
		handler.post(new Runnable() {
			@Override
			public void run() {
				ReverseGeoCodeResult result = lookup(location);
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private ReverseGeoCodeResult lookup(LatLng location) {
		Context context = SDKInitializer.getContext();
		if (context == null || !Geocoder.isPresent()) {
			return null;
		}
		List<Address> addresses;
		try {
			addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude,
					location.longitude, 1);
		} catch (IOException e) {
			Log.w(TAG, "reverseGeoCode failed", e);
			return null;
		}
		if (addresses == null || addresses.isEmpty()) {
			return null;
		}
		Address address = addresses.get(0);
		StringBuilder text = new StringBuilder();
		if (address.getMaxAddressLineIndex() >= 0) {
			text.append(address.getAddressLine(0));
		} else {
			String[] parts = { address.getAdminArea(), address.getLocality(), address.getSubLocality(),
					address.getThoroughfare(), address.getSubThoroughfare() };
			for (String part : parts) {
				if (!TextUtils.isEmpty(part)) {
					text.append(part);
				}
			}
		}
		// This stub's list holds at most one entry, the feature name, while the SDK fills it with
		// POIs found near the point.
		List<PoiInfo> poiList = new ArrayList<PoiInfo>();
		if (!TextUtils.isEmpty(address.getFeatureName())) {
			PoiInfo poi = new PoiInfo();
			poi.name = address.getFeatureName();
			poiList.add(poi);
		}
		return new ReverseGeoCodeResult(location, text.toString(), poiList);
	}
}
