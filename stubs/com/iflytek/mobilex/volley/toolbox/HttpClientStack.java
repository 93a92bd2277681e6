/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley.toolbox 的 HttpClientStack（原库不可获得）：
 * 只用到其中的 HttpPatch（HttpClient 的 PATCH 请求）。
 */
package com.iflytek.mobilex.volley.toolbox;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

public class HttpClientStack {

    private HttpClientStack() {
    }

    public static final class HttpPatch extends HttpEntityEnclosingRequestBase {

        public static final String METHOD_NAME = "PATCH";

        public HttpPatch(String uri) {
            setURI(URI.create(uri));
        }

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }
    }
}
