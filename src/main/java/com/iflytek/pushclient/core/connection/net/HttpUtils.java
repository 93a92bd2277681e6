/*
 * Performs one blocking HTTP exchange. A null parameter map makes a GET; otherwise the entries are
 * URL-encoded into a form body and POSTed. Only a 200 response is read, and its bytes are decoded
 * as UTF-8. Non-200 statuses and network errors surface as IOException, and the connection is
 * released in finally.
 */
package com.iflytek.pushclient.core.connection.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求工具：无参数时 GET，有参数时以表单 POST，返回响应文本（UTF-8）
 */
public class HttpUtils {

    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    public static String request(String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // An empty but non-null map still switches to POST and sends an empty body.
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                // The body is written and closed before the response code is requested.
                out.close();
            }
            int code = conn.getResponseCode();
            // Any other status throws, including other 2xx codes such as 204.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            in.close();
            // The whole body is buffered before decoding, so multibyte characters split across
            // reads still decode correctly.
            return bos.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
