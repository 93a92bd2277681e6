/*
 * Exposes location to the web layer through three actions that execute dispatches: open starts
 * periodic location reporting, close stops it, and getLocation submits an address lookup for given
 * coordinates to the shared thread pool. open checks GPS or network, then the location service,
 * then the fine-location permission. When permission is missing, it saves the callback and
 * interval in fields and resumes later in onRequestPermissionResult. Only one reporting task and
 * one address task are held in fields: a new open replaces a running reporting task, while a
 * getLocation call made while the previous lookup is alive is rejected. mLocationClient is created
 * in pluginInitialize, so the actions rely on that having run first.
 */
package com.iflytek.croods.cross.geo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.iflytek.croods.geo.LocationClient;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.utils.GpsUtils;
import com.iflytek.mobilex.utils.NetworkUtils;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginGeo extends AbsPlugin {
	private static final String PLUGIN_NAME = "GeoPlugin"; /** 插件标示。*/

	private static final String METHOD_OPEN = "open";// 方法名
	private static final String METHOD_GET_LOCATION = "getLocation";
	private static final String METHOD_CLOSE = "close";

	private static final String PARAM_INTERVAL = "interval"; /** Web参数标识-上报间隔。*/

	private static final String PARAM_LAT = "lat"; /** Web参数标识-纬度。*/
	private static final String PARAM_LNG = "lng"; /** Web参数标识-经度。*/

	private LocationClient mLocationClient = null;// 定位客户端

	private CallbackContext mOpenCallback; /** 等待权限申请结果时，最后一次调用open()方法的回调对象。*/

	private Future mAddressFuture; /** Geocoder定位任务的Future对象。*/

	/**
	 * Kept in a field because open may return before reporting starts, and the permission callback
	 * reads the value later.
	 */
	private long mInterval;/** 位置上报间隔。*/
	private SendLocTask mSendLocTask = null;/** 上报定位任务。*/
	// 上报地址信息
	private SendAddrTask mSendAddrTask = null;
	/**
	 * Being static final, the code is generated once per class load; onRequestPermissionResult
	 * compares against it so that answers to other requests are ignored.
	 */
	private final static int REQUEST_PERMISSIONS_LOCATION = generateRequestCode();
	
	static {
		// Registers a message key and text for each geo status code at class load, so results
		// carrying these codes can be described.
		Result.add(SysCode.GPS_AND_NETWORK_UNAVAILABLE,
				new Result.ResultMessage("croods_gps_and_network_unavailable",
						"gps and network unavailable"));
		Result.add(SysCode.DUPLICATE_LOCATION_TASK,
				new Result.ResultMessage("croods_duplicate_location_task",
						"duplicate location task"));
		Result.add(SysCode.DUPLICATE_GEO_CODER_TASK,
				new Result.ResultMessage("croods_duplicate_geo_coder_task",
						"duplicate geocoder task"));
		Result.add(SysCode.INVALID_STOP_LOCATION, new Result.ResultMessage(
				"croods_invalid_stop_location", "location has stopped"));
		Result.add(SysCode.GET_NO_ADDRESS, new Result.ResultMessage(
				"croods_get_no_address", "can not get address"));
		Result.add(SysCode.LOCATION_SERVICE_UNAVAILABLE, new Result.ResultMessage(
				"croods_location_service_unavailable", "location service unavailable"));
	}

	@Override
	protected void pluginInitialize() {
		mLocationClient = new LocationClient(activityInterface.getActivity());
	}

	@Override
	public void requestPermissions(int requestCode) {
		String[] mPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
		activityInterface.requestPermissions(this, requestCode, mPermissions);
	}
	
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionResult(requestCode, permissions, grantResults);
		if(REQUEST_PERMISSIONS_LOCATION == requestCode){
			// An empty grant array, as happens when the permission dialog is interrupted, counts
			// as a denial, and the saved callback gets code 60002.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startLoc(mOpenCallback, mInterval);
			} else {
				mOpenCallback.result(60002);
			}
		}
		
	}
	
	@Override
	public boolean execute(String action, String paramsJson,
			CallbackContext callbackContext) throws JSONException {
		// Returns false only for an action other than the three names; a JSONException from
		// parsing the arguments propagates to the caller.
		boolean isValidAction = true;
		if (METHOD_GET_LOCATION.equals(action)) {
			getLocation(callbackContext, paramsJson);
		} else if (METHOD_OPEN.equals(action)) {
			open(callbackContext, paramsJson);
		} else if (METHOD_CLOSE.equals(action)) {
			close(callbackContext);
		} else {
			isValidAction = false;
		}
		return isValidAction;
	}

	private void close(CallbackContext callbackContext) {
		// Stopping is refused when no reporting task exists or it has already finished; otherwise
		// the callback is handed to tearDown rather than answered here.
		if (mSendLocTask == null || mSendLocTask.isOver()) {
			// 上报定位任务为空，或上报定位已结束。
			callbackContext.result(SysCode.INVALID_STOP_LOCATION);
			return;
		}

		mSendLocTask.tearDown(callbackContext);
	}

	private void getLocation(CallbackContext callbackContext, String paramsJson)
			throws JSONException {		
		// A network model of 0 is treated as no network, and the lookup is rejected with 70002
		// before any argument is parsed.
		if (NetworkUtils.getNetworkModel(activityInterface.getActivity()) == 0) {
			callbackContext.result(70002);
			return;
		}

		UnicLog.i(PLUGIN_NAME, "rawArgs=" + paramsJson);

		JSONObject jsonObj = new JSONObject(paramsJson);
		// isNull is true both for a missing key and for JSON null, so either case reports 20004
		// naming the field.
		if (jsonObj.isNull(PARAM_LAT)) {
			callbackContext.result(20004, PARAM_LAT);
			return;
		}
		if (jsonObj.isNull(PARAM_LNG)) {
			callbackContext.result(20004, PARAM_LNG);
			return;
		}

		// getDouble also accepts numeric strings and throws JSONException for any other value.
		double lat = jsonObj.getDouble(PARAM_LAT);
		double lng = jsonObj.getDouble(PARAM_LNG);
		// The callback travels with the new task, which answers it from the thread pool rather
		// than from this method.
		if (mSendAddrTask == null || !mSendAddrTask.isAlive()) {
			mSendAddrTask = new SendAddrTask(callbackContext, mLocationClient,
					lat, lng);
			activityInterface.getThreadPool().submit(mSendAddrTask);
		} else {
			// 上一次的GeoCoder位置获取任务仍存在。
			callbackContext.result(SysCode.DUPLICATE_GEO_CODER_TASK);
		}

	}

	private void open(CallbackContext callbackContext, String paramsJson)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(paramsJson);
		// A missing or null interval defaults to 5000; it is stored before the checks so that a
		// later permission grant reuses it.
		mInterval = jsonObj.isNull(PARAM_INTERVAL) ? 5000 : jsonObj
				.getLong(PARAM_INTERVAL);
		
		// This fails only when GPS is off and there is also no network; either one alone is enough
		// to continue.
		if (!GpsUtils.isGPSOpen(activityInterface.getActivity())
				&& NetworkUtils.getNetworkModel(activityInterface.getActivity()) == 0) {
			callbackContext.result(SysCode.GPS_AND_NETWORK_UNAVAILABLE);
			return;
		}
		
		if (!GpsUtils.isOpenLocService(activityInterface.getActivity())) {
			callbackContext.result(SysCode.LOCATION_SERVICE_UNAVAILABLE);
			return ;
		}

		if(!hasPermission()) {
			mOpenCallback = callbackContext;
			requestPermissions(REQUEST_PERMISSIONS_LOCATION);
			return ;
		}
		startLoc(callbackContext, mInterval);
	}

	private void startLoc(CallbackContext callbackContext, long interval) {
		// An unfinished earlier task is stopped and dropped before the new one starts, so only one
		// task reports at a time.
		if (mSendLocTask != null && !mSendLocTask.isOver()) {
			// 如果上一次上报定位的任务仍未结束，则尝试停止上一次
			mSendLocTask.stopSendingLocation();// 停止发送
			mSendLocTask = null;
		}
		mSendLocTask = new SendLocTask(callbackContext, mLocationClient,
				interval);

		mSendLocTask.startLoc(); // 开始发送
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 释放定位相关资源
		if (mSendLocTask != null) {
			// tearDown gets null because no web call is waiting for a reply during shutdown.
			mSendLocTask.tearDown(null);// 停止发送定位信息
		}

		if (mAddressFuture != null) {
			mAddressFuture.cancel(true);// 停止发送地址信息
		}

		if (mLocationClient != null) {
			mLocationClient.release();
		}
	}

	@Override
	public boolean hasPermission() {
		int permsResult = ActivityCompat.checkSelfPermission(
				activityInterface.getActivity(),
				Manifest.permission.ACCESS_FINE_LOCATION);
		UnicLog.i(PLUGIN_NAME, "Request permission result:" + permsResult);
		return permsResult == PackageManager.PERMISSION_GRANTED;
	}

}
