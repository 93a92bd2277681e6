/*
 * Exposes three map actions to the web page: picking a point on a map screen, starting driving
 * directions in the Baidu Map app, and returning the current location. execute dispatches on the
 * action name and reads the params of the JSON request. The pick action finishes later in
 * onActivityResult, which builds an address/latitude/longitude/name map and calls the page's
 * sumitLocation function. The location action answers at once through the callback with the
 * application's BDLocation as JSON. The geocoder is created and registered in pluginInitialize,
 * but its result callbacks are empty.
 */
package com.iflytek.cip.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.activity.map.ReportPointOnMapActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 地图插件
 */
public class MapPlugin extends AbsPlugin implements Handler.Callback, OnGetGeoCoderResultListener {
    public static final String PLUGIN_NAME = "ImagePlugin";

    public CIPApplication application;
    public CIPAccountDao cipAccountDao;

    public Gson gson;
    private Handler mHandler;
    private VolleyUtil mVolleyUtil;
    private GeoCoder mSearch;
    /**
     * Last picked point, overwritten on each INTENT_SELECT_LOCATION result.
     */
    private double latitude, longitude;
    private String address = "";

    /**
     * Request code matched in onActivityResult for the map picking screen.
     */
    private static final int INTENT_SELECT_LOCATION = 0x134;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        application = (CIPApplication) activityInterface.getActivity().getApplication();
        cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
        // The geocoder is created once per plugin and this plugin is registered as its result
        // listener.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public boolean execute(String action, String rawArgs, final CallbackContext callbackContext) throws JSONException {
        boolean flag = false;
        Log.i("ifltyek=====", "MapPlugin传递参数==" + rawArgs);
        if (TextUtils.equals("HandClapMapClick", action)) {
            JsRequest req = gson.fromJson(rawArgs, JsRequest.class);
            Map<String, String> params = req.getParams();
            Intent intent = new Intent(activityInterface.getActivity(), ReportPointOnMapActivity.class);
            // An existing point is forwarded only when a non-blank address is given; latitude and
            // longitude go on as the strings received.
            if (params != null && StringUtils.isNotBlank(params.get("address"))) {
                intent.putExtra("address", params.get("address"));
                intent.putExtra("latitude", params.get("latitude"));
                intent.putExtra("longitude", params.get("longitude"));
            }
            activityInterface.startActivityForResult(this, intent, INTENT_SELECT_LOCATION);
            flag = true;
        } else if (TextUtils.equals("navigation", action)) {//路径规划
            JsRequest req = gson.fromJson(rawArgs, JsRequest.class);
            Map<String, String> params = req.getParams();
            // When the map package is not installed, the user gets a toast and the store listing
            // instead of a route.
            if (CommUtil.checkApkExist(activityInterface.getActivity(), "com.baidu.BaiduMap")) {
                // Without fromLatitude nothing is launched, even when the app is installed.
                if (StringUtils.isNotBlank(params.get("fromLatitude"))) {
                    Log.i("ifltyek=====", "com.baidu.BaiduMap==");
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/direction?origin=name:" + params.get("fromAddress") + "|latlng:" + params.get("fromLatitude") + "," +
                            params.get("fromLongitude") + "&destination=name:" + params.get("toAddress") + "|latlng:" + params.get("toLatitude") + "," + params.get("toLongitude") + "&mode=driving"));
                    // Request code 1001 has no case in onActivityResult, so only the super call
                    // sees its result.
                    activityInterface.startActivityForResult(this, intent, 1001);
                }
            } else {
                Log.i("ifltyek=====", "检测到尚未安装百度地图==");
                BaseToast.showToastNotRepeat(activityInterface.getActivity(), "检测到尚未安装百度地图", 2000);
                Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                Intent http = new Intent(Intent.ACTION_VIEW, uri);
                activityInterface.getActivity().startActivity(http);
            }
            Log.i("ifltyek=====", "navigation=======");
            // This branch returns false whichever path ran.
            flag = false;
        } else if (TextUtils.equals("location", action)) { //定位
            JsRequest req = gson.fromJson(rawArgs, JsRequest.class);
            Map<String, String> params = req.getParams();
            BDLocation bdLocation = null;
            // Any non-blank "type" param calls getBdLocation(true); otherwise it calls
            // getBdLocation(false).
            if (params != null && StringUtils.isNotBlank(params.get("type")))
                bdLocation = application.getBdLocation(true);
            else
                bdLocation = application.getBdLocation(false);
            // The location goes to the page as a JSON string; a null location is serialized by
            // Gson as "null".
            callbackContext.success(gson.toJson(bdLocation));
            Log.i("ifltyek=====", "MapPlugin传递参数==" + new Gson().toJson(bdLocation));
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = activityInterface.getActivity();
        // Only successful results are handled; on cancel the stored point stays unchanged and the
        // page is not called.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case INTENT_SELECT_LOCATION: //选取地理位置传递给js
                    Map<String, String> map = new HashMap<>();
                    // data is read without a null check, so the picking screen must return an
                    // intent on RESULT_OK.
                    address = data.getStringExtra("address");
                    Log.i("ifltyek=====", "address具体地理位置为==" + address);
                    // A blank address sets fixed fallback coordinates and a fixed city name, and
                    // any latitude and longitude extras are ignored.
                    if (StringUtils.isBlank(address)) {
                        latitude = 27.82354;
                        longitude = 114.92366;
                        map.put("address", "新余市");
                    } else {
                        // These defaults apply only when the returned intent lacks the coordinate
                        // extras.
                        latitude = data.getDoubleExtra("latitude", 27.80653);
                        longitude = data.getDoubleExtra("longitude", 114.92366);
                        map.put("address", address);
                    }
                    map.put("latitude", String.valueOf(latitude));
                    map.put("longitude", String.valueOf(longitude));
                    map.put("name", data.getStringExtra("name"));
                    // Sent as a JSON object with coordinates as strings, e.g.
                    // {"address":"…","latitude":"27.8","longitude":"114.9","name":"…"}, to the
                    // page's sumitLocation function.
                    webView.loadUrl(CommUtil.formatJsMethod("sumitLocation", new Gson().toJson(map)));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both geocoder callbacks are empty, so geocode results are dropped.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }
}
