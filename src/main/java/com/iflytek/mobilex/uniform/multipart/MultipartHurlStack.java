/*
 * Sends requests that implement MultipartParams through Apache HttpClient with a multipart body
 * and hands every other request to the parent HurlStack unchanged. For a multipart request,
 * createHttpRequest picks the HTTP method object and setMultipartEntity attaches the file and text
 * parts. performMultipartRequest then adds headers and a read timeout and runs the request on a
 * new client. File parts are wrapped so that bytes written out are reported back to the request's
 * onProgress.
 */
package com.iflytek.mobilex.uniform.multipart;

import com.iflytek.mobilex.volley.AuthFailureError;
import com.iflytek.mobilex.volley.Request;
import com.iflytek.mobilex.volley.toolbox.HttpClientStack;
import com.iflytek.mobilex.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 对实现了 MultipartParams 的请求使用 HttpClient 发送多部分实体，其余请求交给 HurlStack。
 */
public class MultipartHurlStack extends HurlStack {
    private static final String TAG = MultipartHurlStack.class.getSimpleName();

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        // Only the request's type decides the route, so a multipart request sent with GET or
        // DELETE still goes through HttpClient but carries no body.
        if (request instanceof MultipartParams) {

            return performMultipartRequest(request, additionalHeaders);
        } else {
            return super.performRequest(request, additionalHeaders);
        }
    }

    /**
     * setHeader replaces an earlier header of the same name, so when this is called twice the
     * later map wins.
     */
    private static void setHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {

        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    public HttpResponse performMultipartRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createHttpRequest(request, additionalHeaders);
        setHeaders(httpRequest, additionalHeaders);
        // Request headers are applied second, so they override additionalHeaders with the same
        // key, and either can replace a Content-Type added while building the request.
        setHeaders(httpRequest, request.getHeaders());

        HttpParams httpParams = httpRequest.getParams();
        int timeoutMs = request.getTimeoutMs();
        // A value of -1 leaves the timeout unset; only the socket read timeout is configured here,
        // not the connect timeout.
        if (timeoutMs != -1) {
            HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        }

        // Each call builds a new client from the request's own parameters, so no connection pool
        // is shared between requests.
        HttpClient httpClient = new DefaultHttpClient(httpParams);

        return httpClient.execute(httpRequest);
    }

    /**
     * Maps the request method to an HttpClient request object. Only POST and PUT get the multipart
     * entity; PATCH and the deprecated path get no multipart body, GET and DELETE carry none, and
     * an unknown method throws IllegalStateException. The additionalHeaders argument is not read
     * here.
     */
    static HttpUriRequest createHttpRequest(Request<?> request,
                                            Map<String, String> additionalHeaders) throws AuthFailureError {
        HttpUriRequest httpRequest;
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST: {
                // This is the deprecated way that needs to be handled for backwards compatibility.
                // If the request's post body is null, then the assumption is that the request is
                // GET.  Otherwise, it is assumed that the request is a POST.
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    httpRequest = new HttpPost(request.getUrl());
                    if (request.getBodyContentType() != null) {
                        httpRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                    }
                    HttpEntity postEntity = new ByteArrayEntity(postBody);
                    ((HttpPost)httpRequest).setEntity(postEntity);
                } else {
                    httpRequest = new HttpGet(request.getUrl());
                }
                break;
            }
            case Request.Method.GET:
                httpRequest = new HttpGet(request.getUrl());
                break;
            case Request.Method.DELETE:
                httpRequest = new HttpDelete(request.getUrl());
                break;
            case Request.Method.POST:
                httpRequest = new HttpPost(request.getUrl());
                // Content-Type is set only when the request supplies one; MultipartStringRequest
                // returns null, which leaves the type to the multipart entity that carries the
                // boundary.
                if (request.getBodyContentType() != null) {
                    httpRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                }
                setMultipartEntity((HttpPost)httpRequest, request);
                break;
            case Request.Method.PUT:
                httpRequest = new HttpPut(request.getUrl());
                if (request.getBodyContentType() != null) {
                    httpRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                }
                setMultipartEntity((HttpPut)httpRequest, request);
                break;
            case Request.Method.PATCH:
                // PATCH gets a header but no entity here, so its parts are not sent.
                httpRequest = new HttpClientStack.HttpPatch(request.getUrl());
                if (request.getBodyContentType() != null) {
                    httpRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                }
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }

        return httpRequest;
    }

    /**
     * Adds each file as its own part, so a key with three files yields three parts under that
     * name, and then adds every text pair, which puts the files before the text in the body.
     * Requests that do not implement MultipartParams are left without an entity.
     */
    private static void setMultipartEntity(HttpEntityEnclosingRequestBase httpRequest, Request<?> request) throws AuthFailureError{
        if (request instanceof MultipartParams) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The same fixed boundary is used for every request, so no part's content may contain
            // that byte sequence.
            builder.setBoundary("--HV2ymHFg03ehbqgZCaKO6jyH");
            // 增加文件参数
            for (Map.Entry<String, List<File>> entry : ((MultipartParams)request).getFileParams().entrySet()) {
                List<File> files = entry.getValue();
                for (File file : files) {
                    // Each file gets its own callback and stream, so the progress count restarts
                    // at zero for each file instead of adding up across the body.
                    ProgressFileBody fileBody = new ProgressFileBody(file, new FileProgressCallback(request, file));
                    builder.addPart(entry.getKey(), fileBody);
                }
            }

            // 增加文本参数
            for (Map.Entry<String, String> entry : ((MultipartParams)request).getTextParams().entrySet()) {
                builder.addTextBody(entry.getKey(), entry.getValue());
            }

            httpRequest.setEntity(builder.build());
        }
    }
}
