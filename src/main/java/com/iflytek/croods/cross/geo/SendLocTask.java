/*
 * Streams the device location to a WebView callback at a fixed interval. startLoc sets the
 * interval, starts the LocationClient and registers mGPSListener. The listener stores each fix, or
 * a failure placeholder, in mLocation and calls sendLoc only on the first event. sendLoc then
 * reports the latest mLocation with keepCallback and reposts itself after mInterval milliseconds,
 * so fixes only refresh the data while the handler loop sets the pace. Every instance posts to one
 * shared HandlerThread looper created lazily under a class lock. stopSendingLocation clears
 * pending posts, marks the task over, stops the client and sends NO_RESULT.
 */
package com.iflytek.croods.cross.geo;

import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.iflytek.croods.geo.IGPSListener;
import com.iflytek.croods.geo.LocationClient;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.utils.JsonUtil;

/**
 * 
 * 发送定位任务。
 * 
 */
public class SendLocTask {
	private static final String TAG = SendLocTask.class.getSimpleName();

	/**
	 * Double.MIN_VALUE is the smallest positive double (about 4.9e-324), not a negative number,
	 * and it is used for both latitude and longitude.
	 */
	public static final double ERROR_LAT = Double.MIN_VALUE; /** 出错时的默认纬度 */

	public static final double ERROR_LNG = Double.MIN_VALUE; /** 出错时的默认经度 */

	/** 子线程Looper。*/
	private static Looper sLooper = null;

	/** 默认值为true，表示首次进入防重复调用start逻辑中，状态迁移为false。*/
	private boolean mIsOver = true;

	/** 上报时间间隔。*/
	private long mInterval = 0;

	/** 上报位置信息引用。*/
	private IFlyLocation mLocation;

	/** 框架提供的定位工具类。 */
	private LocationClient mLocationClient;

	/** 子线程Handler。*/
	private Handler mWorkerHandler = null;

	/** 框架结果回调接口。*/
	private CallbackContext mSendLocCallback;

	/** 开始标示。*/
	private boolean mFirstLoc = true;

	private IGPSListener mGPSListener = new IGPSListener() {

		@Override
		public void onGPSSuccess(Location location) {
			mLocation = convertLocation(location);
			UnicLog.i(TAG, "location=" + mLocation.toString());
			// Only the first event starts the reporting loop; later events just replace mLocation,
			// which the next scheduled sendLoc reads. That first sendLoc runs on the listener's
			// calling thread, and later ones run on the worker looper.
			if (mFirstLoc) {
				sendLoc();
				mFirstLoc = false;
			}
		}
		
		@Override
		public void onGPSFailed() {
			// The placeholder uses provider "unknown" and the current wall-clock time, so a
			// failure is still reported as a location.
			mLocation = new IFlyLocation("unknown");
			mLocation.setLatitude(ERROR_LAT);
			mLocation.setLongitude(ERROR_LNG);
			mLocation.setTime(System.currentTimeMillis());
			if (mFirstLoc) {
				sendLoc();
				mFirstLoc = false;
			}
		}
	};

	/**
	 * 进行定位处理。首先定位，然后循环进行定位上报。
	 * 
	 * @param callbackContext
	 *            框架提供的方法回调。
	 * @param locationClent
	 *            框架提供的定位工具类。
	 * @param interval
	 *            上报时间间隔。
	 */
	public SendLocTask(CallbackContext callbackContext,
			LocationClient locationClent, long interval) {
		mSendLocCallback = callbackContext;
		mLocationClient = locationClent;
		mInterval = interval;

		// 所有任务共用一个子线程
		synchronized (SendLocTask.class) {
			// The class lock stops two constructors from each creating a thread; nothing here
			// quits the thread, so it outlives every task.
			if (sLooper == null) {
				HandlerThread ht = new HandlerThread("SendLocTask");
				ht.start();
				sLooper = ht.getLooper();
			}
		}
		// Each instance has its own Handler on the shared looper, so removing its messages later
		// does not affect other tasks.
		mWorkerHandler = new Handler(sLooper);
	}

	public boolean startLoc() {
		// mIsOver false means a run is in progress; a second call returns false without touching
		// the client.
		if (!mIsOver) {
			// 不能重复启动定位
			UnicLog.i(TAG, "定位正在进行中..");
			return false;
		}

		mIsOver = false;// 定位任务正在运行
		// 设置定位间隔后再开启定位
		mLocationClient.setTimeInterval(mInterval);
		mLocationClient.start();
		mLocationClient.setGPSCallback(mGPSListener);
		return true;
	}

	public boolean isOver() {
		return mIsOver;
	}

	public void tearDown(CallbackContext closeCallback) {
		stopSendingLocation();
		if (closeCallback != null) {
			closeCallback.success();
		}
	}

	/**
	 * 停止发送定位。
	 */
	public void stopSendingLocation() {
		// Passing null removes every pending post of this Handler only, which ends the sendLoc
		// loop.
		mWorkerHandler.removeCallbacksAndMessages(null);// 移除所有任务
		mIsOver = true;// 标示定位发送任务结束
		releaseLocListener();
	}

	private void releaseLocListener() {
		mLocationClient.stop(); // 关闭定位
		mLocationClient.removeGPSCallback(mGPSListener);// 清除

		// Clearing the reference after sending means NO_RESULT goes out at most once, even if stop
		// is called repeatedly.
		if (mSendLocCallback != null) {
			// 通知WebView定位已取消
			mSendLocCallback.sendPluginResult(new PluginResult(Result.NO_RESULT));
			mSendLocCallback = null;
		}
	}

	private void sendLoc() {
		LocationParams locationParams = new LocationParams();
		locationParams.setAcc(mLocation.getAccuracy());
		locationParams.setLng(mLocation.getLongitude());
		locationParams.setLat(mLocation.getLatitude());
		locationParams.setAlt(mLocation.getAltitude());
		locationParams.setTime(mLocation.getTime());
		PluginResult pluginResult = new PluginResult(
				10000, JsonUtil.toJson(locationParams));
		pluginResult.setKeepCallback(true);

		// Even when nothing is sent, sleepMilliseconds is still called, and it checks mIsOver
		// itself.
		if (mSendLocCallback != null && !mIsOver) {
			// 防止WebView已销毁，或者停止定位。
			mSendLocCallback.sendPluginResult(pluginResult);
		}
		sleepMilliseconds(mInterval);
	}

	/**
	 * 延迟指定的毫秒数后再次上报。
	 * 
	 * @param time
	 *            指定的毫秒数。
	 */
	private void sleepMilliseconds(long time) {
		// Example: with mInterval 5000, reports go out at the first fix and then about every 5000
		// ms until the task is stopped; with 0 they are reposted immediately each time.
		if (!mIsOver) {
			mWorkerHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					sendLoc();
				}
			}, time);
		}
	}

	private IFlyLocation convertLocation(Location location) {
		// A null Location keeps the previous reading instead of overwriting it.
		if (location == null) {
			return mLocation;
		}
		IFlyLocation flyLocation = new IFlyLocation(location.getProvider());
		// Stamped with the time of conversion rather than the fix's own time.
		flyLocation.setTime(System.currentTimeMillis());
		flyLocation.setLatitude(location.getLatitude());
		flyLocation.setLongitude(location.getLongitude());
		flyLocation.setAltitude(location.getAltitude());
		flyLocation.setAccuracy(location.getAccuracy());
		flyLocation.setExtras(location.getExtras());
		return flyLocation;
	}
}
