/*
 * Serializable value object for version-update data. It has a local part (version, changelog and
 * the isUpdate and isUpdateForce flags) and a set of string fields such as upkVersion,
 * forceUpdate, downloadUrl and apkSize. The class does no parsing or comparison: every value is
 * stored and returned as given, and nothing keeps the local flags in step with the string fields.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 版本实体类
 *
 */
public class VersionVo implements Serializable {
    /**
     * The version starts as "0" rather than null, so reading it before any setter runs yields "0".
     * Both booleans below start false.
     */
    private String version = "0";// 版本号
    private String changelog;// 版本更新描述
    private boolean isUpdate;//是否需要更新
    private boolean isUpdateForce;// 是否强制更新

	/**
	 * All fields from here are Strings, null until set, including times, sizes and the force flag,
	 * so callers must parse them.
	 */
	private String id;
	private String name;
	private String type;
	private String upkName;
	private String upkVersion;
	private String upkDescripton;
	private String dvpAppVersion;
	private String createTime;
	private String referAppVersion;
	/**
	 * Kept separately from the boolean isUpdateForce, and setting one never changes the other.
	 */
	private String forceUpdate;
	private String modifyTime;
	private String downloadUrl;
	private String versionContent;

	/**
	 * The apkSize field is declared just below these accessors, and Java allows a method to use a
	 * field declared later in the class.
	 */
	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	private String apkSize;

	private String terminalId;

	public String getUpkVersion() {
		return upkVersion;
	}

	public void setUpkVersion(String upkVersion) {
		this.upkVersion = upkVersion;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDvpAppVersion() {
		return dvpAppVersion;
	}

	public void setDvpAppVersion(String dvpAppVersion) {
		this.dvpAppVersion = dvpAppVersion;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The boolean is read and written through isUpdateForce() and setIsUpdateForce(boolean), not
	 * through the accessors named after forceUpdate.
	 */
	public boolean isUpdateForce() {
		return isUpdateForce;
	}

	public void setIsUpdateForce(boolean updateForce) {
		isUpdateForce = updateForce;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getReferAppVersion() {
		return referAppVersion;
	}

	public void setReferAppVersion(String referAppVersion) {
		this.referAppVersion = referAppVersion;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUpkDescripton() {
		return upkDescripton;
	}

	public void setUpkDescripton(String upkDescripton) {
		this.upkDescripton = upkDescripton;
	}

	public String getUpkName() {
		return upkName;
	}

	public void setUpkName(String upkName) {
		this.upkName = upkName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getChangelog() {
		return changelog;
	}

	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}

	/**
	 * 获取是否需要更新状态
	 *
	 * @return
	 */
	public boolean isUpdate() {
		return isUpdate;
	}

	/**
	 * 设置是否需要更新状态
	 *
	 * @param isUpdate
	 */
	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getVersionContent() {
		return versionContent;
	}

	public void setVersionContent(String versionContent) {
		this.versionContent = versionContent;
	}

}
