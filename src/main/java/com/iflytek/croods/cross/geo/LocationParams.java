/*
 * Setter-only holder for one location fix. Any field not set stays 0, so a missing altitude or
 * accuracy looks the same as a real 0.
 */
package com.iflytek.croods.cross.geo;

/**
 * 定位结果（返回页面的 JSON：acc、lng、lat、alt、time）。
 */
public class LocationParams {

	private float acc; /** 精度（米）*/

	private double lng; /** 经度 */

	private double lat; /** 纬度 */

	private double alt; /** 海拔 */

	private long time; /** 定位时间 */

	public void setAcc(float acc) {
		this.acc = acc;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setAlt(double alt) {
		this.alt = alt;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
