/*
 * Setter-only holder filled from a geocoding result; any field not set stays null. The field names
 * are the JSON keys listed in the class comment, so keep the two in step.
 */
package com.iflytek.croods.cross.geo;

/**
 * 地址结果（返回页面的 JSON：nation、province、city、district、street、streetNum）。
 */
public class AddressParams {

	private String nation; /** 国家 */

	private String province; /** 省 */

	private String city; /** 市 */

	private String district; /** 区县 */

	private String street; /** 街道 */

	private String streetNum; /** 门牌号 */

	public void setNation(String nation) {
		this.nation = nation;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNum(String streetNum) {
		this.streetNum = streetNum;
	}
}
