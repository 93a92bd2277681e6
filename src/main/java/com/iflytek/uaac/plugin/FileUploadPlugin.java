/*
 * Handles two upload actions sent from the hybrid web page. Each action posts the local file at
 * the given path as a multipart "file" part to an endpoint under HTMLAddress.urlInside, then
 * returns the server's reply to the page. execute saves the page's callback context in a field and
 * starts an asynchronous OkHttp call. The shared callback_upload reads that field later, so each
 * reply goes to whichever context was saved last. pluginInitialize must run before execute,
 * because it builds okHttpClient. On success the raw body is wrapped as {"result": body}; on a
 * network failure the code 99999 and the exception message are returned.
 */
package com.iflytek.uaac.plugin;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.uaac.HTMLAddress;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图像的插件：把页面传来的本地图片路径上传到服务器，并把服务器返回结果回调给页面
 */
public class FileUploadPlugin extends AbsPlugin {

    Map<String, String> dataMap = new HashMap<>();
    private OkHttpClient okHttpClient;
    private File tempFile;
    private File targetFile;
    private CallbackContext callbackContext;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // Allows 10 seconds to connect, 120 seconds to write the upload body and 60 seconds to
        // read the reply.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        System.out.println("rawArgs： "+rawArgs);
        System.out.println("action： "+action);
        // rawArgs must be a JSON object; malformed text or a missing "path" key throws
        // JSONException out of execute.
        JSONObject msg = new JSONObject(rawArgs);
        // The shared base URL is filled from the uaac.page system property, or a built-in default,
        // only when nothing has set it yet.
        if (HTMLAddress.getInstance().urlInside == null) {//与 PersonalActivity 相同，按 uaac.page 设置初始化上传地址
            HTMLAddress.getInstance().urlInside = System.getProperty("uaac.page", "http://203.0.113.10:8800/");
        }
        if (TextUtils.equals("uploadImageRequest", action)){
            String path=msg.getString("path");
            this.callbackContext = callbackContext;
            Log.d("path",path);
            startUpLoadFile(path);
        }else if(TextUtils.equals("uploadHeadImageRequest", action)){
            String path=msg.getString("path");
            this.callbackContext = callbackContext;
            Log.d("path",path);
            startUpLoadHead(path);
        }else{
            // Returning false tells the framework this plugin does not handle the action; true
            // means a reply will follow later through the saved callback context.
            return false;
        }
        return true;
    }

    private void startUpLoadFile(String path){
        String fileName="";
        tempFile = new File(path);
        if(tempFile.getName() == null ) {
            Toast.makeText(activityInterface.getActivity(), "文件不存在!", Toast.LENGTH_SHORT).show();
        }else{
            // fileName is the text after the last slash, so "/sdcard/a/b.jpg" gives "b.jpg".
            fileName=getFileName(path);
        }
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/jpg"), tempFile))
                .build();
        // The endpoint path is appended directly, so urlInside needs to end with a slash.
        Request request = new Request.Builder().url(HTMLAddress.getInstance().urlInside+"uccp-user/public/uploadFile?fileType=1")
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(callback_upload);

    }


    /**
     * Works the same as startUpLoadFile but posts to the uploadFileHead endpoint.
     */
    private void startUpLoadHead(String path){
        String fileName="";
        tempFile = new File(path);
        if(tempFile.getName() == null ) {
            Toast.makeText(activityInterface.getActivity(), "文件不存在!", Toast.LENGTH_SHORT).show();
        }else{
            fileName=getFileName(path);
        }
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/jpg"), tempFile))
                .build();
        Request request = new Request.Builder().url(HTMLAddress.getInstance().urlInside+"uccp-user/public/uploadFileHead?fileType=1")
                .post(requestBody)
                .build();

        okHttpClient.newCall(request).enqueue(callback_upload);

    }

    /**
     * OkHttp calls these methods on its own background thread, not on the UI thread.
     */
    private Callback callback_upload = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            callbackContext.result(99999, e.getMessage());
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            // string() reads and closes the response body, so the body can be read only once.
            String s=response.body().string();
            Log.d("response",s);
            // dataMap is a field reused across calls, so each reply replaces the earlier "result"
            // entry; a body "ok" becomes {"result":"ok"}.
            dataMap.put("result",s);
            String json = new Gson().toJson(dataMap);
            callbackContext.success(json);
        }
    };

    /**
     * Returns null when the path has no "/", as with "photo.jpg", and an empty string when the
     * path ends with a slash.
     */
    public String getFileName (String pathandname){

        int start=pathandname.lastIndexOf("/");
        if(start!=-1){
            return pathandname.substring(start+1);
        }else{
            return null;
        }

    }

}
