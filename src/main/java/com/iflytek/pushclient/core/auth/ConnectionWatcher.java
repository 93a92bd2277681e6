/*
 * From construction on, listens for connectivity broadcasts and asks PushManager2 to re-check the
 * push connection whenever a network is available. The ConnectionListener callbacks only log.
 */
package com.iflytek.pushclient.core.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.iflytek.pushclient.core.connection.ConnectionListener;
import com.iflytek.pushclient.util.NetworkState;
import com.iflytek.pushclient.util.PushLog;

/**
 * 连接看护：记录长连接状态，网络恢复时检查长连接
 */
public class ConnectionWatcher extends BroadcastReceiver implements ConnectionListener {

	private final String logTag = "ConnectionWatcher";

	public ConnectionWatcher(Context context, ConnectionManager connectionManager) {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from sending to this
		// receiver; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts for lost connectivity are ignored; only a usable network triggers a check.
		if (NetworkState.isNetworkAvailable(context)) {
			PushLog.warn(logTag, "onReceive | network is available, check connection");
			PushManager2.getInstance(context).handleConnectChanged();
		}
	}

	@Override
	public void onConnectionClosed() {
		PushLog.warn(logTag, "connection closed");
	}

	@Override
	public void onReconnectingIn(int seconds) {
		PushLog.warn(logTag, "reconnect in " + seconds + "s");
	}

	@Override
	public void onError(Exception e) {
		PushLog.warn(logTag, "connection closed on error", e);
	}

	@Override
	public void onConnectionSuccessful() {
		PushLog.warn(logTag, "connected");
	}

	@Override
	public void onFailed(Exception e) {
		PushLog.warn(logTag, "reconnect failed", e);
	}
}
