/*
 * Builds the request body sent to the server from app and business identifiers, a per-request
 * serial number, the app version, a method name, JSON parameters and the cached device snapshot,
 * each under a short Gson key. createRequestData fills every serialized field from app
 * configuration and package data. The plain constructors leave that to the caller. The path suffix
 * travels with the object but is kept out of the JSON.
 */
package com.iflytek.mobilex.uniform.domain;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.iflytek.mobilex.uniform.utils.AppConfig;
import com.iflytek.mobilex.utils.PackageUtils;

import java.util.UUID;

/**
 * <pre>
 * 请求数据
 *
 * 包含应用标识、业务端标识、请求编号、应用版本、请求方法、请求参数及设备信息。
 * </pre>
 */
public class RequestData {
    // 请求路由路径
    public static final String ROUTE_SUFFIX = "/rest/ms";
    // 系统接口请求路由路径
    public static final String SYSTEM_SUFFIX = "/rest/ms/sys";
    // 请求上传路由路径
    public static final String UPLOAD_SUFFIX = "/rest/upload";

    @SerializedName("a") private String appId; // AppId
    @SerializedName("b") private String busiAppId; // 业务端唯一标识
    @SerializedName("sn") private String requestSn; // 请求编号（去掉连字符的 UUID），由客户端生成
    @SerializedName("av") private String appVersion; // 应用版本号
    @SerializedName("m") private String method; // 接口名/请求方法
    /**
     * Starts as an empty object, so a request made with the no-argument constructor still has
     * non-null parameters.
     */
    @SerializedName("p") private JsonObject requestParams = new JsonObject(); // 请求参数(JSON)
    @SerializedName("d") private DeviceInfo deviceInfo; // 设备信息

    /**
     * transient keeps Gson from serializing it; it defaults to ROUTE_SUFFIX and can be set to
     * SYSTEM_SUFFIX or UPLOAD_SUFFIX through setRequestPath.
     */
    private transient String requestPath = ROUTE_SUFFIX;

    public RequestData() {

    }

    /**
     * Stores the arguments as given; unlike createRequestData, it does not replace a null
     * requestParams.
     */
    public RequestData(String busiAppId, String requestSn, String method,
                       JsonObject requestParams, String appId, String version, DeviceInfo deviceInfo) {
        this.busiAppId = busiAppId;
        this.requestSn = requestSn;
        this.method = method;
        this.requestParams = requestParams;
        this.appId = appId;
        appVersion = version;
        this.deviceInfo = deviceInfo;
    }

    public static RequestData createRequestData(Context context, String method) {
        return createRequestData(context, method, null);
    }

    /**
     * Each call makes a new serial number, while the device info is the same shared instance for
     * every request.
     */
    public static RequestData createRequestData(Context context, String method, JsonObject params) {
        RequestData requestData = new RequestData();
        requestData.setAppId(AppConfig.getAppId(context));
        // Removing the four hyphens from a random UUID leaves 32 hex characters;
        // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
        requestData.setRequestSn(UUID.randomUUID().toString().replaceAll("-", ""));
        requestData.setMethod(method);
        // A null params is swapped for an empty object, so the parameters are never null on this
        // path.
        if (null != params) {
            requestData.setRequestParams(params);
        } else {
            requestData.setRequestParams(new JsonObject());
        }
        requestData.setAppVersion(PackageUtils.getFullVersion(context));
        requestData.setDeviceInfo(DeviceInfo.getDefaultDeviceInfo(context));
        requestData.setBusiAppId(AppConfig.getBusiAppId());
        return requestData;
    }

    public String getBusiAppId() {
        return busiAppId;
    }

    public void setBusiAppId(String busiAppId) {
        this.busiAppId = busiAppId;
    }

    public String getRequestSn() {
        return requestSn;
    }

    public void setRequestSn(String requestSn) {
        this.requestSn = requestSn;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public JsonObject getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(JsonObject requestParams) {
        this.requestParams = requestParams;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }
}
