/*
 * Adds nothing to android.location.Location; the constructor only passes the provider name on.
 */
package com.iflytek.croods.cross.geo;

import android.location.Location;

/**
 * 上报给页面的位置信息。
 */
public class IFlyLocation extends Location {

	public IFlyLocation(String provider) {
		super(provider);
	}
}
