/*
 * Wraps backend calls made through ServerAPI so each one ends as a SoapResult sent to an Android
 * Handler in a Message, with an optional LoadingDialog shown while the call runs. Callers build an
 * instance around a Handler, then call an init overload or a sendRequest variant. Each variant
 * checks connectivity, copies the string parameter map into a JsonObject, posts or uploads it, and
 * in the response or error callback fills one SoapResult with a code plus a message or data.
 * Shared fields link the steps: mRequestKey lists the request ids that opened the dialog,
 * isHanlerBack can swallow one result, and mCurrentWhat and mCancelWhat record which request was
 * on screen when the user pressed back.
 */
package com.iflytek.uaac.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.mobilex.uniform.IProgressListener;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.VolleyWrapper;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.mobilex.volley.NetworkError;
import com.iflytek.mobilex.volley.ServerError;
import com.iflytek.mobilex.volley.TimeoutError;
import com.iflytek.mobilex.volley.VolleyError;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.uaac.customview.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolleyUtil {

    private Context context;

    private Gson gson;
    private String url;
    private Map<String, String> paramsMap;
    /**
     * Created in every path of the two-argument constructor but only when isShowDialog is true in
     * the long constructor or initNoAuth, so every use checks for null or depends on how the
     * instance was built.
     */
    private LoadingDialog pDialog;
    private String content = "";
    private String jsMethod = "";
    /**
     * Changed only by addShowCount and subShowCount, under the instance lock.
     */
    private int mShowCount = 0;
    /**
     * While true, results go to the Handler; when false, the next result is dropped and the flag
     * resets to true, so one false value suppresses exactly one delivery.
     */
    private boolean isHanlerBack = true;
    private boolean isCanCancel = true;
    /**
     * Holds request ids as strings, one entry per dialog-showing init call; duplicates are
     * allowed, so the same id pushed twice needs two removals before the list is empty.
     */
    private List<String> mRequestKey = new ArrayList<String>();
    /**
     * Id of the latest request that showed the dialog; a back press copies it into mCancelWhat.
     */
    private int mCurrentWhat = -1;
    /**
     * Lock object used only to guard mRequestKey, kept apart from the instance lock used by the
     * counter and cancel-id methods.
     */
    private Object requestKey = new Object();
    private int mCancelWhat = -1;
    /**
     * Receives every result: msg.what is the request id and msg.obj is the SoapResult.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler;
    /**
     * Id used by the two-argument sendHandleMessage, which the no-auth and single-argument request
     * paths rely on.
     */
    private int msgWhat;
    private String requestMethod;

    private static final String TAG = VolleyUtil.class.getSimpleName();


    /**
     * Builds a reusable helper that always has a dialog, so the init overloads can show it on
     * request.
     */
    public VolleyUtil(Context context, Handler handler) {
        this.context = context;
        mHandler = handler;
        gson = new Gson();
        pDialog = new LoadingDialog(context, content);
        // Pressing back on the dialog records the id of the request it was showing; getmCancelWhat
        // exposes that id so the Handler side can drop that result.
        pDialog.setClickBack(new LoadingDialog.cancelDialogByBack() {
            @Override
            public void onClickBack() {
                mCancelWhat = mCurrentWhat;
            }
        });
    }

    /**
     * Prepares one request from fields: url, parameters, Handler, result id and dialog text are
     * stored for the later sendRequest(String) or sendRequest(String, boolean) call.
     */
    public VolleyUtil(Context context, String url, Map<String, String> paramsMap,
                      Handler mHandler, int msgWhat, String requestMethod, boolean
            isShowDialog, String content) {
        this.context = context;
        this.url = url;
        // Null or empty input becomes a fresh HashMap, so the key loops in the request methods
        // never iterate a null map.
        if (paramsMap == null || paramsMap.size() == 0) {
            paramsMap = new HashMap<>();
            this.paramsMap = paramsMap;
        } else {
            this.paramsMap = paramsMap;
        }
        this.mHandler = mHandler;
        this.msgWhat = msgWhat;
        this.requestMethod = requestMethod;
        this.content = content;
        gson = new Gson();
        // Without this flag pDialog stays null, so a later init call with isShowDialog true would
        // have no dialog to call setCancelable on.
        if (isShowDialog) {
            pDialog = new LoadingDialog(context, content);
        }
    }

    /**
     * Sends a JSON post for the given id, passing the stored jsMethod field as the script-method
     * argument.
     */
    public void init(String method, Map<String, String> paramsMap, int msgWhat,
                     boolean isShowDialog, boolean isCanCancel, String content) {
        init2(method, paramsMap, msgWhat, isShowDialog, isCanCancel, content, jsMethod);
    }

    /**
     * Same as the post overload but sends a multipart upload of the given files through
     * sendFlieRequest.
     */
    public void init(String method, Map<String, String> paramsMap, int msgWhat,
                     boolean isShowDialog, boolean isCanCancel, String content, Map<String, List<File>>
            files) {
        init2(method, paramsMap, msgWhat, isShowDialog, isCanCancel, content, jsMethod,
                files);
    }

    /**
     * Requires a non-null pDialog whenever isShowDialog is true. The id is added to mRequestKey
     * before the request goes out, so the completion path can remove it and close the dialog once
     * no tracked ids remain.
     */
    private void init2(String method, Map<String, String> paramsMap,
                       int msgWhat, boolean isShowDialog, boolean isCanCancel, String content, String
                               jsMethod,

                       Map<String, List<File>>
                               files) {
        if (isShowDialog) {
            this.isCanCancel = isCanCancel;
            pDialog.setCancelable(isCanCancel);
            addRequestKey(msgWhat);
            mCurrentWhat = msgWhat;
        }
        if (isShowDialog) {// 显示加载框
            // A dialog already open for an earlier request is left as is rather than shown twice;
            // only the first caller's visibility is kept, though setText is skipped too.
            if (!pDialog.isShow()) {
                pDialog.setText(content).show();
            }
        }

        sendFlieRequest(method, jsMethod, msgWhat, paramsMap, files);
    }


    public void init(String method, Map<String, String> paramsMap, int msgWhat,
                     boolean isShowDialog, boolean isCanCancel, String content, String jsMethod) {
        init2(method, paramsMap, msgWhat, isShowDialog, isCanCancel, content, jsMethod);
    }

    /**
     * Post counterpart of the upload init2, with the same precondition that pDialog exists when
     * isShowDialog is true.
     */
    private void init2(String method, Map<String, String> paramsMap,
                       int msgWhat, boolean isShowDialog, boolean isCanCancel, String content, String
                               jsMethod) {
        if (isShowDialog) {
            this.isCanCancel = isCanCancel;
            pDialog.setCancelable(isCanCancel);
            addRequestKey(msgWhat);
            mCurrentWhat = msgWhat;
        }
        if (isShowDialog) {// 显示加载框
            if (!pDialog.isShow()) {
                pDialog.setText(content).show();
            }
        }
        sendRequest(method, jsMethod, msgWhat, paramsMap);
    }

    /**
     * Unlike init, this replaces the parameter map, result id and dialog text fields and may build
     * a new dialog, then sends through sendRequest(method, false), which reads those fields
     * instead of arguments.
     */
    public void initNoAuth(String method, Map<String, String> paramsMap, int msgWhat,
                           boolean isShowDialog, boolean isCanCancel, String content, String jsMethod) {
        if (paramsMap == null || paramsMap.size() == 0) {
            paramsMap = new HashMap<>();
            this.paramsMap = paramsMap;
        } else {
            this.paramsMap = paramsMap;
        }
        this.msgWhat = msgWhat;
        this.content = content;
        gson = new Gson();
        if (isShowDialog) {
            // A new dialog replaces the old one, so one still showing from an earlier request is
            // no longer reachable through dismiss.
            pDialog = new LoadingDialog(context, content);
        }
        sendRequest(method, false);
    }

    /**
     * Adds the script-method name to the field-based constructor; the delegating call runs first
     * so every other field is set before jsMethod.
     */
    public VolleyUtil(Context context, String url, Map<String, String> paramsMap,
                      Handler mHandler, int msgWhat, String requestMethod, boolean
                              isShowDialog, String content,
                      String jsMethod) {
        this(context, url, paramsMap, mHandler, msgWhat, requestMethod, isShowDialog, content);
        this.jsMethod = jsMethod;
    }

    /**
     * Posts the method with the fields paramsMap and msgWhat and reports through the two-argument
     * sendHandleMessage, so mRequestKey is not touched on this path.
     */
    public void sendRequest(String method) {

        final SoapResult sr = new SoapResult();
        // The Message is taken before the branch so the offline path and the async callbacks share
        // one delivery route; it is sent once per call.
        final Message msg = mHandler.obtainMessage();
        if (!NetStateUtil.isNetworkConnected(context)) {
            // Offline is answered at once with code 100004 and no network call.
            sr.setCode("100004");
            sr.setMsg("网络未连接，请先连接网络！");
            sendHandleMessage(sr, msg);
        } else {
            JsonObject jo = new JsonObject();
            for (String key : paramsMap.keySet()) {
                jo.addProperty(key, paramsMap.get(key));
            }
            RequestData rd = RequestData.createRequestData(context, method, jo);

            // Passes 20000 to httpPost, against 30000 in the per-call variant.
            ServerAPI.getInstance().httpPost(rd, 20000, new VolleyWrapper.IResponseListener() {
                @Override
                public void onResponse(String s) {

                    Log.d(TAG, "云桌面结果: " + s);
                    try {
                        ResponseData rd = ServerAPI.getInstance().parseResponse(s);
                        // A blank result maps to 100000. Any exception, such as unparseable JSON
                        // or a missing code making getCode().equals throw, maps to 100002.
                        if (StringUtils.isNotBlank(rd.getResult())) {
                            VolleyNewResult volleyNewResult = gson.fromJson(rd.getResult(), VolleyNewResult.class);
                            // On code 200 only the data is re-serialized into a JSON string; the
                            // server message is not copied. Other codes carry the code and message
                            // but no data.
                            if (volleyNewResult.getCode().equals("200")) {
                                sr.setCode(volleyNewResult.getCode());
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                            } else {
                                sr.setCode(volleyNewResult.getCode());
                                sr.setMsg(volleyNewResult.getMsg());
                            }
                        } else {
                            sr.setCode("100000");
                            sr.setMsg("未知的错误，请联系管理员！");
                        }
                    } catch (Exception e) {
                        sr.setCode("100002");
                        sr.setMsg("服务器地址无法访问！");
                    }

                    sendHandleMessage(sr, msg);
                    dismiss();
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // Error classes map to codes: NetworkError 100002, TimeoutError 100003,
                    // ServerError 100001, anything else 100000.
                    if (volleyError instanceof NetworkError) {
                        sr.setCode("100002");
                        sr.setMsg("服务器地址无法访问！");
                    } else if (volleyError instanceof TimeoutError) {

                        sr.setCode("100003");
                        sr.setMsg("服务器连接超时，请检查网络！");

                    } else if (volleyError instanceof ServerError) {
                        sr.setCode("100001");
                        sr.setMsg("服务端连接错误！");

                    } else {
                        sr.setCode("100000");
                        sr.setMsg("未知的错误，请联系管理员！");

                    }
                    Log.d(TAG, "云桌面结果: " + sr.getMsg());
                    sendHandleMessage(sr, msg);
                    dismiss();
                }
            });
        }

    }

    /**
     * Same flow as sendRequest(String), using the fields paramsMap and msgWhat; the boolean
     * argument is not read in this body.
     */
    public void sendRequest(String method, boolean isTocken) {
        final SoapResult sr = new SoapResult();
        final Message msg = mHandler.obtainMessage();
        if (!NetStateUtil.isNetworkConnected(context)) {
            sr.setCode("100004");
            sr.setMsg("网络未连接，请先连接网络！");
            sendHandleMessage(sr, msg);
        } else {
            JsonObject jo = new JsonObject();
            for (String key : paramsMap.keySet()) {
                jo.addProperty(key, paramsMap.get(key));
            }
            RequestData rd = RequestData.createRequestData(context, method, jo);

            ServerAPI.getInstance().httpPost(rd, 20000, new VolleyWrapper.IResponseListener() {
                @Override
                public void onResponse(String s) {
                    Log.d(TAG, "云桌面结果: " + s);
                    try {
                        ResponseData rd = ServerAPI.getInstance().parseResponse(s);
                        if (StringUtils.isNotBlank(rd.getResult())) {
                            VolleyNewResult volleyNewResult = gson.fromJson(rd.getResult(), VolleyNewResult.class);
                            if (volleyNewResult.getCode().equals("200")) {
                                sr.setCode(volleyNewResult.getCode());
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                            } else {
                                sr.setCode(volleyNewResult.getCode());
                                sr.setMsg(volleyNewResult.getMsg());
                            }
                        } else {
                            sr.setCode("100000");
                            sr.setMsg("未知的错误，请联系管理员！");
                        }
                    } catch (Exception e) {
                        sr.setCode("100002");
                        sr.setMsg("服务器地址无法访问！");
                    }
                    sendHandleMessage(sr, msg);
                    dismiss();
                }

                @Override
                public void onError(VolleyError volleyError) {
                    if (volleyError instanceof NetworkError) {
                        sr.setCode("100002");
                        sr.setMsg("服务器地址无法访问！");
                    } else if (volleyError instanceof TimeoutError) {

                        // In this variant a timeout reports code 100002 together with the timeout
                        // message, while the other variants use 100003.
                        sr.setCode("100002");
                        sr.setMsg("服务器连接超时，请检查网络！");
                    } else if (volleyError instanceof ServerError) {
                        sr.setCode("100001");
                        sr.setMsg("服务端连接错误！");
                    } else {
                        sr.setCode("100000");
                        sr.setMsg("未知的错误，请联系管理员！");
                    }
                    Log.d(TAG, "云桌面结果: " + sr.getMsg());
                    sendHandleMessage(sr, msg);
                    dismiss();
                }
            });
        }
    }

    /**
     * Delivers with the field msgWhat. When isHanlerBack is false the Message is not sent and the
     * flag is set back to true.
     */
    private void sendHandleMessage(SoapResult sr, Message msg) {
        if (isHanlerBack) {
            msg.what = msgWhat;
            msg.obj = sr;
            mHandler.sendMessage(msg);
        } else {
            isHanlerBack = true;
        }

    }

    /**
     * Delivers with the caller's id, then removes that id from mRequestKey and closes the dialog
     * only when the list is empty. Example: ids 5 and 7 pending; finishing 5 leaves ["7"], so no
     * dismiss from here.
     */
    private void sendHandleMessage(int msgWhat, SoapResult sr, Message msg) {
        if (isHanlerBack) {
            msg.what = msgWhat;
            msg.obj = sr;
            mHandler.sendMessage(msg);
        } else {
            isHanlerBack = true;
        }
        removeRequestKey(msgWhat);
        if (mRequestKey.size() == 0)
            dismiss();
    }

    /**
     * Per-call version: the id and parameters come from arguments, so several requests can run on
     * one instance, each reaching the Handler with its own what.
     */
    public void sendRequest(String method, String jsMethod, final int msgWhat, Map<String, String> paramsMap) {
        final SoapResult sr = new SoapResult();
        final Message msg = mHandler.obtainMessage();
        if (!NetStateUtil.isNetworkConnected(context)) {
            sr.setCode("100004");
            sr.setMsg("网络未连接，请先连接网络！");
            sendHandleMessage(msgWhat, sr, msg);
        } else {
            JsonObject jo = new JsonObject();
            for (String key : paramsMap.keySet()) {
                jo.addProperty(key, paramsMap.get(key));
            }
            RequestData rd = RequestData.createRequestData(context, method, jo);
            // Logs the method and the full parameter JSON before sending.
            Log.d(TAG, "云桌面请求后台接口编码:  " + method + "  云桌面请求后台参数   " + jo);
            ServerAPI.getInstance().httpPost(rd, 30000, new VolleyWrapper.IResponseListener() {
                @Override
                public void onResponse(String s) {
                    Log.d(TAG, "云桌面结果: " + s);
                    try {
                        ResponseData rd = ServerAPI.getInstance().parseResponse(s);
                        if (StringUtils.isNotBlank(rd.getResult())) {
                            VolleyNewResult volleyNewResult = gson.fromJson(rd.getResult(), VolleyNewResult.class);
                            // Code 200 also copies the access token. Every other code, 40003 and
                            // 40023 included, copies code, message and data alike.
                            if (volleyNewResult.getCode().equals("200")) {
                                sr.setCode(volleyNewResult.getCode());
                                sr.setMsg(volleyNewResult.getMsg());
                                sr.setAccessToken(volleyNewResult.getAccessToken());
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                            } else if (volleyNewResult.getCode().equals("40003")) {
                                sr.setCode(volleyNewResult.getCode());
                                sr.setMsg(volleyNewResult.getMsg());
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                            } else if (volleyNewResult.getCode().equals("40023")) {
                                sr.setCode(volleyNewResult.getCode());
                                sr.setMsg(volleyNewResult.getMsg());
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                            } else {
                                sr.setCode(volleyNewResult.getCode());
                                sr.setMsg(volleyNewResult.getMsg());
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                            }
                        } else {
                            sr.setCode("100000");
                            sr.setMsg("未知的错误，请联系管理员！");
                        }
                    } catch (Exception e) {
                        sr.setCode("100002");
                        sr.setMsg("服务器地址无法访问！");
                    }
                    sendHandleMessage(msgWhat, sr, msg);
                    // Called after sendHandleMessage, so the dialog closes when this request
                    // finishes even if other ids are still in mRequestKey.
                    dismiss();
                }

                @Override
                public void onError(VolleyError volleyError) {
                    if (volleyError instanceof NetworkError) {
                        sr.setCode("100002");
                        sr.setMsg("服务器地址无法访问！");
                    } else if (volleyError instanceof TimeoutError) {

                        sr.setCode("100003");
                        sr.setMsg("服务器连接超时，请检查网络！");

                    } else if (volleyError instanceof ServerError) {
                        sr.setCode("100001");
                        sr.setMsg("服务端连接错误！");

                    } else {
                        sr.setCode("100000");
                        sr.setMsg("未知的错误，请联系管理员！");

                    }
                    Log.d(TAG, "云桌面结果: " + sr.getMsg());
                    sendHandleMessage(msgWhat, sr, msg);
                    dismiss();
                }
            });
        }

    }

    /**
     * Multipart upload: parameters go in the request data, files are grouped by form field name,
     * and results follow the per-id delivery of sendRequest.
     */
    public void sendFlieRequest(final String method, String jsMethod, final int msgWhat, final
    Map<String, String> paramsMap, final Map<String, List<File>> files) {
        final SoapResult sr = new SoapResult();
        final Message msg = mHandler.obtainMessage();
        if (!NetStateUtil.isNetworkConnected(context)) {
            sr.setCode("100004");
            sr.setMsg("网络未连接，请先连接网络！");
            sendHandleMessage(msgWhat, sr, msg);
        } else {
            JsonObject jo = new JsonObject();
            for (String key : paramsMap.keySet()) {
                jo.addProperty(key, paramsMap.get(key));
            }
            RequestData rd = RequestData.createRequestData(context, method, jo);
            // Replaces the request path set by createRequestData with the upload endpoint, so the
            // rest of the request data is kept.
            rd.setRequestPath("/rest/upload");
            Log.d(TAG, "云桌面请求后台接口编码:  " + method + "  云桌面请求后台参数   " + jo);
            ServerAPI.getInstance().httpUpload(rd, files, new VolleyWrapper.IResponseListener() {
                @Override
                public void onResponse(String s) {
                    Log.d(TAG, "云桌面结果: " + s);
                    try {
                        ResponseData rd = ServerAPI.getInstance().parseResponse(s);
                        if (StringUtils.isNotBlank(rd.getResult())) {
                            VolleyNewResult volleyNewResult = gson.fromJson(rd.getResult(), VolleyNewResult.class);
                            // On 200 only code and data are copied. Other codes also keep the
                            // data, unlike the field-based post paths.
                            if (volleyNewResult.getCode().equals("200")) {
                                sr.setCode(volleyNewResult.getCode());
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                            } else {
                                sr.setCode(volleyNewResult.getCode());
                                sr.setMsg(volleyNewResult.getMsg());
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                            }
                        } else {
                            sr.setCode("100000");
                            sr.setMsg("未知的错误，请联系管理员！");
                        }
                    } catch (Exception e) {
                        sr.setCode("100002");
                        sr.setMsg("服务器地址无法访问！");
                    }
                    sendHandleMessage(msgWhat, sr, msg);
                    dismiss();
                }

                @Override
                public void onError(VolleyError volleyError) {
                    if (volleyError instanceof NetworkError) {
                        sr.setCode("100002");
                        sr.setMsg("服务器地址无法访问！");
                    } else if (volleyError instanceof TimeoutError) {

                        sr.setCode("100003");
                        sr.setMsg("服务器连接超时，请检查网络！");

                    } else if (volleyError instanceof ServerError) {
                        sr.setCode("100001");
                        sr.setMsg("服务端连接错误！");

                    } else {
                        sr.setCode("100000");
                        sr.setMsg("未知的错误，请联系管理员！");

                    }
                    Log.d(TAG, "云桌面结果: " + sr.getMsg());
                    sendHandleMessage(msgWhat, sr, msg);
                    dismiss();
                }

            }, new IProgressListener() {
                @Override
                public void onProgress(double v) {
                    Log.d(TAG, "云桌面结果: " + v);
                }
            });
        }
    }

    /**
     * 关闭加载框
     */
    public void dismiss() {
        // The null check covers instances whose dialog was never built; calling this when nothing
        // is showing does nothing.
        if (pDialog != null && pDialog.isShow())
            pDialog.dismiss();
    }

    /**
     * Returns the count after incrementing, under the instance lock shared with the cancel-id
     * accessors.
     */
    private int addShowCount() {
        synchronized (this) {
            return ++mShowCount;
        }
    }

    private int subShowCount() {
        synchronized (this) {
            return --mShowCount;
        }
    }

    /**
     * Passing false makes the next result be dropped once, as handled in sendHandleMessage.
     */
    private void setisShowDialog(boolean isShow) {
        isHanlerBack = isShow;
    }

    /**
     * ArrayList is not thread-safe, so adds and removes share the requestKey lock.
     */
    private void addRequestKey(int what) {
        synchronized (requestKey) {
            mRequestKey.add(String.valueOf(what));
        }
    }

    /**
     * Removes only the first matching entry; an id that is not present leaves the list unchanged.
     */
    public void removeRequestKey(int what) {
        synchronized (requestKey) {
            mRequestKey.remove(String.valueOf(what));
        }
    }

    /**
     * @return 要取消的请求what
     */
    synchronized public int getmCancelWhat() {
        return mCancelWhat;
    }


    synchronized public void setmCancelWhat(int mCancelWhat) {
        this.mCancelWhat = mCancelWhat;
    }

    /**
     * Maps an older response layout into sr. responseHead.code 100100 gives code 0000 with the
     * body JSON as data; anything else gives 1111 with responseHead.message. A missing
     * responseHead or code throws out of this method.
     */
    private void resolutionJson(SoapResult sr, ResponseData rd) {
        String flag;
        String data = "";
        String result = "";
        if (StringUtils.isNotBlank(rd.getResult())) {
            JsonParser parser = new JsonParser();
            JsonObject resultJson = parser.parse(rd.getResult().toString()).getAsJsonObject();
            JsonObject responseHead = resultJson.getAsJsonObject("responseHead");
            if ("100100".equals(responseHead.get("code").getAsString())) {
                flag = "true";
            } else {
                flag = "false";
            }
            try {
                // A missing body makes get return null and toString throw; the catch leaves data
                // as an empty string.
                data = resultJson.get("body").toString();
            } catch (Exception e) {
            }
            try {
                JsonElement je = responseHead.get("message");
                // A missing message is turned into an exception so the catch logs it and result
                // stays empty.
                if (je == null) {
                    throw new RuntimeException();
                }
                result = je.getAsString();
            } catch (Exception e) {
                Log.e("VolleyUtil", "msg not exit");
            }
        } else {
            flag = "false";
            data = "";
            result = "请求错误";
        }
        if ("true".equals(flag)) {
            sr.setCode("0000");
            sr.setData(data);
        } else {
            sr.setCode("1111");
            sr.setMsg(result);
        }
    }

}
