/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley.toolbox 的 HttpHeaderParser（原库不可获得），
 * 交给 com.android.volley.toolbox.HttpHeaderParser。
 */
package com.iflytek.mobilex.volley.toolbox;

import com.iflytek.mobilex.volley.Cache;
import com.iflytek.mobilex.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    private HttpHeaderParser() {
    }

    /**
     * Content-Type 中的字符集，没有时为 ISO-8859-1
     */
    public static String parseCharset(Map<String, String> headers) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCharset(headers);
    }

    /**
     * 按响应头得出缓存条目，响应不可缓存时为 null
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        com.android.volley.Cache.Entry parsed = com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response);
        if (parsed == null) {
            return null;
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = parsed.data;
        entry.etag = parsed.etag;
        entry.serverDate = parsed.serverDate;
        entry.lastModified = parsed.lastModified;
        entry.ttl = parsed.ttl;
        entry.softTtl = parsed.softTtl;
        entry.responseHeaders = parsed.responseHeaders;
        entry.allResponseHeaders = parsed.allResponseHeaders;
        return entry;
    }
}
