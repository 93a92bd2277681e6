/*
 * Keeps one long-lived push connection. connect and checkConnection queue work on the shared
 * executor. doConnect fetches a server address, replaces any old connection, applies the stored
 * heart rate, device id and watcher, then connects and registers a handler that forwards push
 * payloads to the dispatch listener. Settings made before a connection exists wait in fields for
 * the next connect; settings made while connected also go to the live connection.
 */
package com.iflytek.pushclient.core.auth;

import android.content.Context;

import com.iflytek.pushclient.core.connection.PayloadManager;
import com.iflytek.pushclient.core.connection.PushConnection;
import com.iflytek.pushclient.core.packet.Packet;
import com.iflytek.pushclient.core.packet.PacketRequest;
import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.ThreadPoolManager2;

/**
 * 长连接管理：从 PayloadServer 取得推送节点地址，建立 PushConnection 并登录，
 * 把收到的推送包交给 DispatchListener
 */
public class ConnectionManager {

	private final String logTag = "ConnectionManager";
	private Context context;
	private PayloadManager payloadManager;
	/**
	 * Volatile because isConnected and checkConnection read it without the lock, while doConnect
	 * and disconnect replace it under the lock.
	 */
	private volatile PushConnection connection;
	private ConnectionWatcher connectionWatcher;
	private DispatchListener dispatchListener;
	private String deviceId;
	private int heartRate;

	/**
	 * Installed on every new connection; packets without a push payload are dropped.
	 */
	private PacketRequest packetRequest = new PacketRequest() {
		@Override
		public void handlePacket(Packet packet) {
			if (packet.getPushPacket() != null && dispatchListener != null) {
				dispatchListener.onPacketReceived(packet.getPushPacket());
			}
		}
	};

	private Runnable connectTask = new Runnable() {
		@Override
		public void run() {
			doConnect();
		}
	};

	public ConnectionManager(Context context, String connectServerUrl) {
		this.context = context;
		this.payloadManager = new PayloadManager(connectServerUrl);
	}

	public void setConnectionWatcher(ConnectionWatcher watcher) {
		this.connectionWatcher = watcher;
	}

	public void setDispatchListener(DispatchListener listener) {
		this.dispatchListener = listener;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
		if (connection != null) {
			connection.setHeartbeatInterval(heartRate);
		}
	}

	public void setDeviceId(String did) {
		this.deviceId = did;
		if (connection != null) {
			connection.updateDid(did);
		}
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	public void connect() {
		ThreadPoolManager2.executor.execute(connectTask);
	}

	public synchronized void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/**
	 * 检查连接：已连接时发送心跳，否则重新连接
	 */
	public void checkConnection() {
		// The field is read once into a local, so a concurrent disconnect cannot null it between
		// the check and the heartbeat.
		ThreadPoolManager2.executor.execute(new Runnable() {
			@Override
			public void run() {
				PushConnection conn = connection;
				if (conn != null && conn.isConnected()) {
					conn.sendHeartbeat();
				} else {
					doConnect();
				}
			}
		});
	}

	/**
	 * Synchronized with disconnect, so only one connect attempt runs at a time and a disconnect
	 * cannot interleave with it.
	 */
	private synchronized void doConnect() {
		// Tasks queued while a connect was already under way end here once it has succeeded, so
		// repeated connect calls are harmless.
		if (isConnected()) {
			PushLog.warn(logTag, "connect | it has connected");
			return;
		}
		int ret = payloadManager.fetchAddress();
		if (ret != 0) {
			// A failed fetch is not fatal; the manager goes on with whatever address
			// PayloadManager still holds.
			PushLog.warn(logTag, "connect | fetch address failed, ret = " + ret + ", use saved address");
		}
		// A port of zero or less means no address was ever obtained, so no connection is
		// attempted.
		if (payloadManager.getPort() <= 0) {
			PushLog.warn(logTag, "connect | no push server address");
			return;
		}
		if (connection != null) {
			// The old connection is closed before the field is replaced, so only one stays open.
			connection.disconnect();
		}
		connection = new PushConnection(payloadManager.getHost(), payloadManager.getPort(), deviceId);
		connection.setHeartbeatInterval(heartRate);
		if (connectionWatcher != null) {
			connection.addListener(connectionWatcher);
		}
		try {
			connection.connect();
			connection.sendPacketWithCallback(packetRequest, null);
		} catch (Exception e) {
			PushLog.error(logTag, "connect | error", e);
			if (dispatchListener != null) {
				// Every connect failure is reported with error code 0.
				dispatchListener.onError(0, "connect failed", e);
			}
		}
	}
}
