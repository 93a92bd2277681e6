package com.alarm.daemon.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alarm.daemon.utils.TimeUitl;

/**
 * 闹钟守护库（alarm daemon）WorkService 的替身：常驻服务，定时查看 TimeUitl 中的下次提醒时间
 * （next_wake_up_time_milis），到点且尚未提醒（is_wake_up 为 false）时发出应用内广播 "wake_up_bus_remind"
 * 并记下已提醒。sShouldStopService 为 true 时服务自行停止。
 */
public class WorkService extends Service {
	public static final String WAKE_UP_BUS_REMIND = "wake_up_bus_remind";
	/** 查看提醒时间的间隔 */
	private static final long CHECK_INTERVAL = 30 * 1000;

	public static boolean sShouldStopService;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable checkTask = new Runnable() {
		@Override
		public void run() {
			if (sShouldStopService) {
				stopSelf();
				return;
			}
			checkWakeUp();
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (sShouldStopService) {
			stopSelf();
			return START_NOT_STICKY;
		}
		handler.removeCallbacks(checkTask);
		handler.post(checkTask);
		return START_STICKY;
	}

	private void checkWakeUp() {
		long wakeUpTime = TimeUitl.getLong(this, "next_wake_up_time_milis", 0);
		if (wakeUpTime > 0 && !TimeUitl.getBoolean(this, "is_wake_up", true)
				&& System.currentTimeMillis() >= wakeUpTime) {
			TimeUitl.putBoolean(this, "is_wake_up", true);
			Intent remind = new Intent(WAKE_UP_BUS_REMIND);
			remind.setPackage(getPackageName());
			sendBroadcast(remind);
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checkTask);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
