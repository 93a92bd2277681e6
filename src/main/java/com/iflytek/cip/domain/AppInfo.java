/*
 * Holds the parameter map and callback method name passed along when navigating. Setters store the
 * given references and getters return them, so the map is shared, not copied.
 */
package com.iflytek.cip.domain;

import java.util.Map;

/**
 * 路由跳转时带给目标页面的信息
 */
public class AppInfo {

    private Map<String, String> intnetParams;// 参数
    private String callbackMethod;// 回调方法

    public Map<String, String> getIntnetParams() {
        return intnetParams;
    }

    public void setIntnetParams(Map<String, String> intnetParams) {
        this.intnetParams = intnetParams;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }
}
