package com.baidu.mapapi.map;

/**
 * 百度地图SDK（BitmapDescriptor）的替身：标注图标，记下图片资源id，不做绘制。
 */
public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** 释放图标（替身不持有位图，无需释放） */
	public void recycle() {
	}
}
