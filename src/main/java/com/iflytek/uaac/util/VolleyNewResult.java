/*
 * A result with no setters or constructor arguments, so its fields can only be filled
 * reflectively, for instance by Gson. It keeps data as a JsonElement for callers to map.
 */
package com.iflytek.uaac.util;

import com.google.gson.JsonElement;

/**
 * 用户中心业务结果 {code, msg, data, accessToken}。
 */
public class VolleyNewResult {

    private String code;
    private String msg;
    private JsonElement data;
    private String accessToken;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
