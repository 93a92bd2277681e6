/*
 * A mutable holder whose fields are all strings with setters. Unlike VolleyNewResult, it keeps
 * data as raw text rather than a parsed JSON tree.
 */
package com.iflytek.uaac.util;

/**
 * 用户中心请求结果：状态码（"200" 成功）、信息、数据（JSON 字符串）及访问令牌。
 */
public class SoapResult {

    private String code;
    private String msg;
    private String data;
    private String accessToken;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
