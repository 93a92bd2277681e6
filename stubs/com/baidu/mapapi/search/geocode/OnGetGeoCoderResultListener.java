package com.baidu.mapapi.search.geocode;

/**
 * 百度地图SDK（OnGetGeoCoderResultListener）的替身：地理编码结果回调。
 */
public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
