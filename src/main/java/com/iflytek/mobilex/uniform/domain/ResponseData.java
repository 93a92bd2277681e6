/*
 * Data holder that Gson fills from a gateway response. It has only getters, so its values come
 * solely from deserialization.
 */
package com.iflytek.mobilex.uniform.domain;

/**
 * <pre>
 * 响应数据
 *
 * 包含请求状态（"1" 成功）、错误码、错误信息、请求方法及业务结果（JSON 字符串）。
 * </pre>
 */
public class ResponseData {

    /**
     * Kept as a string, so callers compare it as text.
     */
    private String status; // 状态
    private String errCode; // 错误码
    private String errMsg; // 错误信息
    private String method; // 接口名/请求方法
    private String result; // 业务结果(JSON)

    public String getStatus() {
        return status;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getMethod() {
        return method;
    }

    public String getResult() {
        return result;
    }
}
