/*
 * Plain holder for one app's id, name and address, all as text with no checks. Each getter returns
 * null until its setter has been called.
 */
package com.iflytek.cip.domain;

/**
 * 单个应用信息
 */
public class AppsInfo {

    private String appId;// 应用id
    private String appName;// 应用名称
    private String appUrl;// 应用地址

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
