/*
 * 代替 iFlytek 基础库 com.iflytek.android.framework 的 SingleRequestQueen（原库不可获得）：
 * 全应用共用一个 com.android.volley 请求队列。
 */
package com.iflytek.android.framework.base;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class SingleRequestQueen {

    private static SingleRequestQueen mInstance;

    private final Context mContext;

    private final RequestQueue mRequestQueue;

    private SingleRequestQueen(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized SingleRequestQueen getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != appContext) {
            if (mInstance != null) {
                mInstance.mRequestQueue.stop();
            }
            mInstance = new SingleRequestQueen(appContext);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
