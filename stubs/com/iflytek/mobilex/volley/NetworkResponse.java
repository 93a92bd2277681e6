/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley 的 NetworkResponse（原库不可获得）：
 * 即 com.android.volley.NetworkResponse（状态码、data、headers）。
 */
package com.iflytek.mobilex.volley;

public class NetworkResponse extends com.android.volley.NetworkResponse {

    public NetworkResponse(com.android.volley.NetworkResponse response) {
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
    }
}
