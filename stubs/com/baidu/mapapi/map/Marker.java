package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图SDK（Marker）的替身：地图上的标注点。
 */
public final class Marker extends Overlay {
	LatLng position;
	BitmapDescriptor icon;
	boolean draggable;
	private Bundle extraInfo;

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
