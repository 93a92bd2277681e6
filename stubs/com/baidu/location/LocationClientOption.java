package com.baidu.location;

/**
 * 百度定位SDK（LocationClientOption）的替身：定位参数，LocationClient 按它向 Android 的 LocationManager 请求位置。
 */
public class LocationClientOption {
	private String prodName;
	private boolean openGps;
	private String coorType = "gcj02";
	private int scanSpan;

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/** 是否使用GPS定位 */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	/** 坐标类型（替身不做坐标转换） */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** 定位间隔（毫秒），小于1000时只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
