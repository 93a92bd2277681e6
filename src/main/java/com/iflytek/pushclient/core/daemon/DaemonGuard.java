/*
 * Probes the main push service once per start call, on a new background thread. It tries to
 * connect to the named local socket and starts PushService if that fails; the probe socket is
 * closed either way.
 */
package com.iflytek.pushclient.core.daemon;

import android.content.Context;
import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.iflytek.pushclient.manager.PushService;
import com.iflytek.pushclient.util.PushLog;

/**
 * 守护：检查主推送服务的本地套接字是否仍在监听，不在时重新启动 PushService
 */
public class DaemonGuard {

	private final String logTag = "DaemonGuard";
	private Context context;
	private String localSocketName;

	public DaemonGuard(Context context, String localSocketName) {
		this.context = context;
		this.localSocketName = localSocketName;
	}

	public void start() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				LocalSocket socket = new LocalSocket();
				try {
					// The String constructor uses the abstract namespace, and the connect succeeds
					// only while some process listens on that name.
					socket.connect(new LocalSocketAddress(localSocketName));
				} catch (Exception e) {
					PushLog.warn(logTag, "main push service is not alive, restart it");
					context.startService(new Intent(context, PushService.class));
				} finally {
					try {
						socket.close();
					} catch (Exception ignored) {
					}
				}
			}
		});
		thread.setName("DaemonGuard");
		thread.start();
	}
}
