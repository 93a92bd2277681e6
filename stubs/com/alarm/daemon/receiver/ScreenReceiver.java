package com.alarm.daemon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alarm.daemon.service.WorkService;

/**
 * 闹钟守护库（alarm daemon）ScreenReceiver 的替身：亮屏、灭屏、解锁时把 WorkService 拉起来（除非它应当停止）。
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!WorkService.sShouldStopService) {
			context.startService(new Intent(context, WorkService.class));
		}
	}
}
