/*
 * Runs one HTTP request through the app's shared Volley queue and reports the outcome to a
 * caller's Handler, together with an ImageView, a TextView and an object supplied by the caller.
 * The constructor stores the settings. sendRequest then either answers at once when there is no
 * network, or queues a StringRequest. The success listener decrypts and unwraps the reply, and the
 * error listener maps the Volley error type to a code. Every path packs a SoapResult into an
 * ImageData, sends it as one Message with what set to msgWhat, and hides the optional loading
 * dialog.
 */
package com.iflytek.cip.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.android.framework.base.SingleRequestQueen;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.android.framework.volley.DefaultRetryPolicy;
import com.iflytek.android.framework.volley.NetworkError;
import com.iflytek.android.framework.volley.Response;
import com.iflytek.android.framework.volley.RetryPolicy;
import com.iflytek.android.framework.volley.ServerError;
import com.iflytek.android.framework.volley.TimeoutError;
import com.iflytek.android.framework.volley.VolleyError;
import com.iflytek.android.framework.volley.toolbox.StringRequest;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionService;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionVO;
import com.iflytek.mobilex.uniform.domain.ResponseData;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance holds the settings for one request; call sendRequest after construction.
 */
public class VolleyImageUtil {

    private static final String TAG = VolleyImageUtil.class.getSimpleName();

    private Context context;
    private CIPApplication app;
    private int requestMethod;
    private String url;
    private Map<String, String> paramsMap;
    /**
     * 加载等待框
     */
    private LoadingDialog pDialog;
    /**
     * Copied into Message.what on every path so the handler can tell this reply apart from others.
     */
    private int msgWhat;
    /**
     * Receives the single result message built in sendRequest; it must be non-null before
     * sendRequest runs, because obtainMessage is called on it first.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler;
    private Gson gson;
    private String content;

    /**
     * Never reassigned here, so every SoapResult gets the empty string.
     */
    private String jsMethod = "";

    /**
     * These three references are handed back unchanged inside ImageData, so the handler receives
     * them next to the result.
     */
    private ImageView mIv;
    private TextView mTv;
    private Object obj;

    /**
     * The application context is cast to CIPApplication, so a context whose application is another
     * class throws ClassCastException here.
     */
    public VolleyImageUtil(Context context, String url, Map<String, String> paramsMap, Handler mHandler,
                           int msgWhat, int requestMethod, boolean isShowDialog, String content, ImageView mIv, TextView mTv, Object obj) {
        super();
        this.context = context;
        this.app = (CIPApplication) context.getApplicationContext();
        this.url = url;
        // Null or empty maps are swapped for a new HashMap, so getParams never returns null.
        if (paramsMap == null || paramsMap.size() == 0) {
            this.paramsMap = new HashMap<String, String>();
        } else {
            this.paramsMap = paramsMap;
        }
        this.mHandler = mHandler;
        this.msgWhat = msgWhat;
        this.requestMethod = requestMethod;
        this.content = content;
        this.mIv = mIv;
        this.mTv = mTv;
        this.obj = obj;
        gson = new Gson();
        // 加载等待框
        if (isShowDialog) {
            // The dialog exists only when isShowDialog is true, which is why show and dismiss both
            // check for null.
            pDialog = new LoadingDialog(context, content);
        }
    }

    public void sendRequest() {
        // Built before the branch so the offline path and both listeners fill the same object.
        final ImageData imageData = new ImageData();
        imageData.setmIv(mIv);
        imageData.setmTv(mTv);
        imageData.setmObj(obj);
        // 携带查询结果和查询类型的Msg
        final SoapResult sr = new SoapResult();
        // 创建消息管理器
        final Message msg = mHandler.obtainMessage();
        // 验证网络未连接情况
        if (!NetStateUtil.isNetworkConnected(context)) {
            // 网络未连接，返回结果
            sr.setFlag(false);
            sr.setErrorCode("100004");
            sr.setErrorName("网络未连接，请先连接网络！");
            sr.setJsMethod(jsMethod);
            msg.what = msgWhat;
            imageData.setResult(sr);
            msg.obj = imageData;
            mHandler.sendMessage(msg);

        } else {
            // Values 0 to 3 pass through unchanged, and anything else falls back to 0; for
            // example, requestMethod 7 gives method 0.
            int method = 0;
            if (requestMethod == 0) {
                method = 0;
            } else if (requestMethod == 1) {
                method = 1;
            } else if (requestMethod == 2) {
                method = 2;
            } else if (requestMethod == 3) {
                method = 3;
            }
            //显示loading界面
            if (pDialog != null) pDialog.show();
            // 开始请求
            StringRequest jsonRequest = new StringRequest(method, ConfigUtil.PORTAL_IP,
                    new Response.Listener<String>() {
                        @SuppressLint({"ShowToast", "NewApi"})
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "结果: " + response);
                            try {
                            // The reply is parsed into an EncryptionVO, decrypted with the
                            // context, parsed into ResponseData, and its result string is parsed
                            // into a VolleyNewResult. A malformed step or a null object throws and
                            // lands in the catch below.
                            EncryptionVO evo = gson.fromJson(response, EncryptionVO.class);
                            String result = EncryptionService.decrypt(evo,context);
                            ResponseData responseData = gson.fromJson(result, ResponseData.class);
                            // A blank inner result is treated as failure with code "100000", the
                            // same code the catch uses.
                            if (StringUtils.isNotBlank(responseData.getResult())) {
                                VolleyNewResult volleyNewResult = gson.fromJson(responseData.getResult(), VolleyNewResult.class);
                                if (volleyNewResult.isFlag()) {
                                    //成功
                                    sr.setFlag(true);
                                    // The payload is serialised back to a JSON string, so the
                                    // handler always gets text no matter what shape getData
                                    // returns.
                                    sr.setData(gson.toJson(volleyNewResult.getData()));
                                    sr.setJsMethod(jsMethod);
                                } else {
                                    //失败
                                    sr.setFlag(false);
                                    // The numeric error code is turned into a string to fit
                                    // SoapResult.
                                    sr.setErrorCode(String.valueOf(volleyNewResult.getErrCode()));
                                    sr.setErrorName(volleyNewResult.getErrMsg());
                                    sr.setJsMethod(jsMethod);
                                }

                            } else {
                                sr.setFlag(false);
                                sr.setErrorCode("100000");
                                sr.setErrorName("未知的错误，请联系管理员！");
                                sr.setJsMethod(jsMethod);
                            }
                            } catch (Exception e) {
                                Log.e(TAG, "解析结果失败", e);
                                sr.setFlag(false);
                                sr.setErrorCode("100000");
                                sr.setErrorName("未知的错误，请联系管理员！");
                                sr.setJsMethod(jsMethod);
                            }
                            // Placed after the try/catch so each parse outcome sends exactly one
                            // message; the dialog is hidden only after sending.
                            msg.what = msgWhat;
                            imageData.setResult(sr);
                            msg.obj = imageData;
                            mHandler.sendMessage(msg);
                            dismiss();
                        }
                    }, new Response.ErrorListener() {
                @SuppressLint("ShowToast")
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The first matching instanceof check decides the code; any other error type
                    // gets "100000".
                    if (volleyError instanceof NetworkError) {
                        sr.setFlag(false);
                        sr.setErrorCode("100002");
                        sr.setErrorName("服务器地址无法访问！");
                    } else if (volleyError instanceof TimeoutError) {
                        sr.setFlag(false);
                        sr.setErrorCode("100003");
                        sr.setErrorName("服务器连接超时，请检查网络！");
                    } else if (volleyError instanceof ServerError) {
                        sr.setFlag(false);
                        sr.setErrorCode("100001");
                        sr.setErrorName("服务端连接错误！");
                    } else {
                        sr.setFlag(false);
                        sr.setErrorCode("100000");
                        sr.setErrorName("未知的错误，请联系管理员！");
                    }
                    Log.d(TAG, "结果: " + sr.getErrorName());
                    msg.what = msgWhat;
                    sr.setJsMethod(jsMethod);
                    imageData.setResult(sr);
                    msg.obj = imageData;
                    mHandler.sendMessage(msg);
                    dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Returns the map prepared in the constructor.
                    Log.d(TAG, "request: " + paramsMap);
                    return paramsMap;
                }

                @Override
                public Map<String, String> getHeaders() {
                    // A new header map is built on each call, so changes never carry over between
                    // requests.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            // Ten-second timeout with zero retries, so a single timeout goes straight to the error
            // listener.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(
                    10 * 1000, 0, -1);
            jsonRequest.setRetryPolicy(retryPolicy);
            jsonRequest.setTag(context);
            // The later setTag replaces the earlier one, so the request ends up tagged with the
            // context class's simple name.
            jsonRequest.setTag(context.getClass().getSimpleName());
            // Queued on the shared singleton queue; the listeners run later, after sendRequest has
            // returned.
            SingleRequestQueen.getInstance(context).getRequestQueue().add(jsonRequest);
        }
    }

    /**
     * Called from both listeners; it does nothing when no dialog was created or it is already
     * hidden.
     */
    private void dismiss() {
        // 取消进度条
        if (pDialog != null && pDialog.isShow()) {
            pDialog.dismiss();
        }
    }
}
