package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图SDK（InfoWindow）的替身：地图上的信息窗，BaiduMap.showInfoWindow 把它的 View 放进 MapView。
 */
public class InfoWindow {
	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
