package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * 百度地图SDK（ReverseGeoCodeResult）的替身：反地理编码（坐标到地址）结果。
 */
public class ReverseGeoCodeResult extends SearchResult {
	/**
	 * Unlike the SDK's result, this stub keeps no address detail or business circle.
	 */
	private LatLng location;
	private String address;
	private List<PoiInfo> poiList;

	ReverseGeoCodeResult(LatLng location, String address, List<PoiInfo> poiList) {
		this.location = location;
		this.address = address;
		this.poiList = poiList;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
