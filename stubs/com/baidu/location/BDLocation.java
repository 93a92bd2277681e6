package com.baidu.location;

/**
 * 百度定位SDK（BDLocation）的替身：一次定位结果，由 LocationClient 从 Android 的 Location 转来，
 * 字段为基本类型，可直接由 Gson 序列化给网页。
 */
public class BDLocation {
	/**
	 * Unlike the SDK's BDLocation, this stub keeps no location type, time or city.
	 */
	private double latitude;
	private double longitude;
	private float radius;
	private String addrStr;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** 定位精度（米） */
	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	/** 地址信息，未设置时为 null */
	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
