/*
 * Mutable, serializable holder for one administrative-division record: its own code, parent code,
 * level, name and query category, plus five numbered code/name pairs. Every field is a String that
 * starts as null, and the accessors store and return values without any checks or conversion.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 行政区划信息的POJO类
 *
 */
public class Region implements Serializable{	
	/**
	 * Record identifier, kept apart from the division code held in dm.
	 */
	private String id;
	private String sjdm; //上级代码
	private String dm; //dm(行政区划代码)
	private String jb; //jb(级别)
	private String mc; //mc(行政区划名称)
	private String cxfl; //cxfl(查询分类)
	/**
	 * The numbered dmN and dmmcN fields come in pairs for levels 1 to 5. The class never fills or
	 * checks one from the other, so callers must keep each pair consistent.
	 */
	private String dm1;
	private String dmmc1; //dmmc1(代码名称1, 国别或省级, 如中国或XX省)
	private String dm2;
	private String dmmc2; //dmmc2(代码名称2, 洲或地级, 如亚洲或XX市)
	private String dm3;
	private String dmmc3; //dmmc3(代码名称3, 大洲或县级, 如东亚或XX县)
	private String dm4;
	private String dmmc4; //dmmc4(代码名称4, 乡镇或亚区, 如XX乡镇)
	private String dm5;
	private String dmmc5; //dmmc5(代码名称5, 街道或村或私有机构, 如XX街道或XX村或通用电气)
	
	/**
	 * Plain accessors follow, and each setter accepts null or empty strings unchanged.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSjdm() {
		return sjdm;
	}
	public void setSjdm(String sjdm) {
		this.sjdm = sjdm;
	}
	public String getDm() {
		return dm;
	}
	public void setDm(String dm) {
		this.dm = dm;
	}
	public String getJb() {
		return jb;
	}
	public void setJb(String jb) {
		this.jb = jb;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getCxfl() {
		return cxfl;
	}
	public void setCxfl(String cxfl) {
		this.cxfl = cxfl;
	}
	public String getDm1() {
		return dm1;
	}
	public void setDm1(String dm1) {
		this.dm1 = dm1;
	}
	public String getDmmc1() {
		return dmmc1;
	}
	public void setDmmc1(String dmmc1) {
		this.dmmc1 = dmmc1;
	}
	public String getDm2() {
		return dm2;
	}
	public void setDm2(String dm2) {
		this.dm2 = dm2;
	}
	public String getDmmc2() {
		return dmmc2;
	}
	public void setDmmc2(String dmmc2) {
		this.dmmc2 = dmmc2;
	}
	public String getDm3() {
		return dm3;
	}
	public void setDm3(String dm3) {
		this.dm3 = dm3;
	}
	public String getDmmc3() {
		return dmmc3;
	}
	public void setDmmc3(String dmmc3) {
		this.dmmc3 = dmmc3;
	}
	public String getDm4() {
		return dm4;
	}
	public void setDm4(String dm4) {
		this.dm4 = dm4;
	}
	public String getDmmc4() {
		return dmmc4;
	}
	public void setDmmc4(String dmmc4) {
		this.dmmc4 = dmmc4;
	}
	public String getDm5() {
		return dm5;
	}
	public void setDm5(String dm5) {
		this.dm5 = dm5;
	}
	public String getDmmc5() {
		return dmmc5;
	}
	public void setDmmc5(String dmmc5) {
		this.dmmc5 = dmmc5;
	}
}
