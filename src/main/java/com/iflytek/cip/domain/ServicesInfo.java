/*
 * Stored entity for one app group, mapped by the framework annotations to the CIP_SERVICES table,
 * with each annotated field as a column. The id is the auto-assigned primary key. userId starts as
 * an empty string, isShowHome as "0", serviceSort as 0, and the rest as null until set. Getters
 * and setters pass values straight through.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

import java.util.List;

/**
 * 应用集合信息
 */
@Entity(table = "CIP_SERVICES")
public class ServicesInfo {
	/**
	 * 本类实体的表示
	 */
	@Column(auto = true, pk = true)
	private Long id;
	/**
	 * 用户ID
	 */
	@Column
	private String userId = "";
	/**
	 * 应用集合ID
	 */
	@Column
	private String serviceId;
	/**
	 * 应用集合 名称
	 */
	@Column
	private String serviceName;
	/**
	 * 应用集合 排序ID
	 */
	@Column
	private int serviceSort;
	@Column
	private String serviceType;//服务类型
	@Column
	/**
	 * 应用集合 单个应用信息
	 */
	private List<AppsInfo> app;

	/**
	 * 是否在首页显示，“0”不在首页显示，“1”在首页显示
	 */
	@Column
	private String isShowHome = "0";//是否显示在首页

	/**
	 * 应用集合 应用信息
	 */
	@Column
	private String appInfoList;
	/**
	 * 应用集合 应用图标
	 */
	@Column
	private String appImg;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public int getServiceSort() {
		return serviceSort;
	}

	public void setServiceSort(int serviceSort) {
		this.serviceSort = serviceSort;
	}

	public String getAppInfoList() {
		return appInfoList;
	}

	public void setAppInfoList(String appInfoList) {
		this.appInfoList = appInfoList;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public List<AppsInfo> getApp() {
		return app;
	}

	public void setApp(List<AppsInfo> app) {
		this.app = app;
	}

	public String getIsShowHome() {
		return isShowHome;
	}

	public void setIsShowHome(String isShowHome) {
		this.isShowHome = isShowHome;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppImg() {
		return appImg;
	}

	public void setAppImg(String appImg) {
		this.appImg = appImg;
	}

	/**
	 * The id is a Long rather than a long, so it stays null until the framework or a caller
	 * assigns it.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
