/*
 * Area record whose fields are public and also have getters and setters, so code may read it
 * either way. It is Serializable so instances can go into Intent extras, and every field is a
 * String that serializes with it. Status-like fields hold text codes, not numbers or booleans.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 区域实体类（JSON字段，随Intent传递）
 */
public class AreaBean implements Serializable {

    /**
     * Field names must match the JSON keys, because SelectAreaDialog fills lists of this class
     * with Gson, which reads the fields by name.
     */
    public String areaId;// 区域id
    public String areaCode;// 区域编码
    public String areaName;// 区域名称
    public String areaAlias;// 区域别名
    public String countyName;// 县（区）名称
    public String townName;// 乡镇（街道）名称
    public String communityName;// 社区名称
    public String code;// 编码
    /**
     * Levels and flags are compared as text; a level of 3, for example, must be the string "3".
     */
    public String nowLevel;// 当前级别 3县 4乡镇
    public String isDefault;// 是否默认 1默认
    public String totalUser;// 关注人数
    public String type;// 选中状态 0未选中 1选中
    /**
     * SelectAreaDialog hides an area only when this is exactly "0"; null counts as open.
     */
    public String isOpen;// 是否开通 0未开通

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaAlias() {
        return areaAlias;
    }

    public void setAreaAlias(String areaAlias) {
        this.areaAlias = areaAlias;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNowLevel() {
        return nowLevel;
    }

    public void setNowLevel(String nowLevel) {
        this.nowLevel = nowLevel;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(String totalUser) {
        this.totalUser = totalUser;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
}
