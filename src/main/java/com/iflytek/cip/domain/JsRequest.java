/*
 * Carries the arguments a web page passes when it calls a native plugin: the navigation target,
 * whether login is required, wait-dialog flags, a message, a request code and a free-form
 * parameter map. Every value is text, and the class only stores them.
 */
package com.iflytek.cip.domain;

import java.util.Map;

/**
 * H5调用插件时传入的参数
 */
public class JsRequest {

    /**
     * Flags are strings, so checks must compare text such as "0" or "1".
     */
    private String type;// 0不跳转 1跳转
    private String jumpUrl;// 跳转地址
    private String pageType;// 页面类型
    private String isAuth;// 是否需要登录
    /**
     * waitFlag and showFlag are independent fields; nothing here keeps them consistent with each
     * other.
     */
    private String waitFlag;// 0显示等待框
    private String showFlag;// 1显示等待框
    private String content;// 提示内容
    private String requestCode;// 请求码
    /**
     * Stored and returned by reference; null until it is set.
     */
    private Map<String, String> params;// 请求参数

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getWaitFlag() {
        return waitFlag;
    }

    public void setWaitFlag(String waitFlag) {
        this.waitFlag = waitFlag;
    }

    public String getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(String showFlag) {
        this.showFlag = showFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
