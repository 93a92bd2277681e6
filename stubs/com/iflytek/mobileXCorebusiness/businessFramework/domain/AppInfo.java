/*
 * 代替 iFlytek mobileXCorebusiness 基础库的应用实体 AppInfo（原库不可获得）：表 MOBILE_APP，
 * 只含 AppDao 读写与查询的列。
 */
package com.iflytek.mobileXCorebusiness.businessFramework.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

@Entity(table = "MOBILE_APP")
public class AppInfo {

    @Column(pk = true)
    private String id;

    /** 应用编号 */
    @Column
    private String appId;

    /** 是否已安装：1 已安装，0 未安装 */
    @Column
    private String isInstall;

    /** 应用类型：NATIVE 原生、URL 网址，其他为网页应用 */
    @Column
    private String appType;

    /** 是否在应用商店中：1 是 */
    @Column
    private String isInStore;

    /** 排序 */
    @Column
    private int sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIsInstall() {
        return isInstall;
    }

    public void setIsInstall(String isInstall) {
        this.isInstall = isInstall;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getIsInStore() {
        return isInStore;
    }

    public void setIsInStore(String isInStore) {
        this.isInStore = isInStore;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
