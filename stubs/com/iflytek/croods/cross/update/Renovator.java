/*
 * Stands in for com.iflytek.croods.cross.update.Renovator of iFlytek's "croods" update module (not served by any
 * registry): asks the mserver gateway (through ServerAPI) for the app version and the web resources changed since
 * the last update. The gateway method is CHECK_VERSION_METHOD_ID; its result is the JSON of UpgradeVO.
 */
package com.iflytek.croods.cross.update;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.croods.cross.update.vo.UpgradeVO;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.VolleyWrapper;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.utils.PackageUtils;
import com.iflytek.mobilex.volley.VolleyError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Renovator {

    private static final String TAG = "Renovator";

    /** Gateway method of the version check (the crash log upload is SYS0002). */
    public static final String CHECK_VERSION_METHOD_ID = "SYS0001";

    /**
     * Checks the server (blocking; call it off the main thread).
     *
     * @param lastUpdateTime time of the last resource update (0 = never)
     * @param timeoutSeconds how long to wait for the server
     * @return the server's answer, or null when there is none
     */
    public UpgradeVO checkFromServer(Context context, long lastUpdateTime, int timeoutSeconds) {
        JsonObject params = new JsonObject();
        params.addProperty("lastUpdateTime", lastUpdateTime);
        params.addProperty("versionCode", PackageUtils.getAppVersionCode(context));
        RequestData requestData = RequestData.createRequestData(context, CHECK_VERSION_METHOD_ID, params);

        final String[] answer = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ServerAPI.getInstance().httpPost(requestData, timeoutSeconds * 1000, new VolleyWrapper.IResponseListener() {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
                latch.countDown();
            }

            @Override
            public void onError(VolleyError error) {
                Log.w(TAG, "version check failed: " + error);
                latch.countDown();
            }
        });
        try {
            latch.await(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return null;
        }
        if (answer[0] == null) {
            return null;
        }
        ResponseData responseData = ServerAPI.getInstance().parseResponse(answer[0]);
        if (responseData == null || responseData.getResult() == null) {
            return null;
        }
        try {
            return new Gson().fromJson(responseData.getResult(), UpgradeVO.class);
        } catch (RuntimeException e) {
            Log.w(TAG, "bad version result: " + responseData.getResult());
            return null;
        }
    }
}
