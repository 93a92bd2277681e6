package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图SDK（MarkerOptions）的替身：标注点的选项。
 */
public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (position == null) {
			throw new IllegalArgumentException("when you add marker, you must set the position");
		}
		Marker marker = new Marker();
		marker.position = position;
		marker.icon = icon;
		marker.zIndex = zIndex;
		marker.draggable = draggable;
		return marker;
	}
}
