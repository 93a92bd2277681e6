/*
 * Coordinates a push client: it obtains a device id through TokenManager, opens and watches the
 * server connection through ConnectionManager, keeps a wake-up alarm that drives heartbeats and
 * reconnects, and forwards bind, unbind, tag and message work to AppRegistry, TagRequest and
 * MessageDispatcher. Bind and tag requests that arrive before a device id exists are queued in
 * pendingTasks and drained by onLoginSuccess. Processes that load this class compete for one local
 * socket name: the one that binds it acts as the main service, and the others connect to it as
 * clients and broadcast a check when it disappears. Login, bind and unbind results come back
 * through the implemented callback interfaces.
 */
package com.iflytek.pushclient.core.auth;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.pushclient.core.config.Config;
import com.iflytek.pushclient.core.config.ConfigManager;
import com.iflytek.pushclient.core.daemon.DaemonGuard;
import com.iflytek.pushclient.core.device.DidCallback;
import com.iflytek.pushclient.core.device.PushCallback;
import com.iflytek.pushclient.core.log.LogCollector;
import com.iflytek.pushclient.core.packet.PushProto;
import com.iflytek.pushclient.manager.PushService;
import com.iflytek.pushclient.util.AppUtility;
import com.iflytek.pushclient.util.DeviceInfo2;
import com.iflytek.pushclient.util.NetworkState;
import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.PushSettings;
import com.iflytek.pushclient.util.StringUtils2;
import com.iflytek.pushclient.util.ThreadPoolManager2;
import com.iflytek.pushclient.util.TimeUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * @ClassName: PushManager2
 * @Description: 推送管理器，管理长链接、状态、绑定、消息等事务
 * 
 */
public final class PushManager2 implements PushCallback, DidCallback, TokenManager.TokenCallback {

	private Context context;
	private TokenManager loginClient;
	private AppRegistry bindManager;
	private MessageDispatcher messageManager;
	private ConnectionWatcher connectionWatcher;
	private Config config;
	private ConnectionManager connectionManager;
	/**
	 * Deferred Runnables waiting for a device id; duplicates by equals are not queued twice, and
	 * runPendingTasks drains them only after a login succeeds.
	 */
	private List<Runnable> pendingTasks;
	private TagRequest tagManager;
	private PendingIntent alarmIntent;

	private DaemonGuard daemon;
	/**
	 * getHeartbeatInterval overwrites this with the raw stored setting, so after a fallback read
	 * it can hold -1 while the returned interval comes from config.
	 */
	private int heartRate;

	private static PushManager2 instance;
	private Handler handler;

	private final String logTag = "PushSDK";
	private LocalServerSocket localServerSocket;
	/**
	 * Socket name shared by every process running this class; the first to bind it becomes the
	 * main service and the rest connect to it as clients.
	 */
	private final String localSocketName = "com.iflytek.pushclient.manager.PushService.singelinstance";
	/**
	 * Delay in milliseconds before connTask runs after scheduleConnect.
	 */
	private final int connectDelay = 3000;
	private LocalSocket localSocket = null;
	private Thread clientThread;
	/**
	 * When true, a failing client socket does not trigger the main-service check; both start
	 * methods reset it to false.
	 */
	private boolean socketClosing;
	/**
	 * Set by stop; ends the server accept loop and suppresses the main-service check when the
	 * server thread exits.
	 */
	private boolean destroyed = false;
	private DispatchListener bindCallback;

	/**
	 * Client side of the main-service election: connects to the main service's socket and blocks
	 * reading. The loop leaves only through an exception, including end of stream when the main
	 * side closes, so reaching the catch means the main service is gone or unreachable and a check
	 * broadcast is sent.
	 */
	private Runnable localSocketTask = new Runnable() {
		public void run() {
			try {
				PushLog.warn(logTag, "localSocketTask.run");
				localSocket = new LocalSocket();
				LocalSocketAddress soa = new LocalSocketAddress(localSocketName);
				localSocket.connect(soa);
				while (localSocket.getInputStream() != null) {
					// The bytes read are discarded; only the end-of-stream signal matters.
					byte[] buf = new byte[512];
					int length = localSocket.getInputStream().read(buf);
					PushLog.warn(logTag, "localSocketTask.run | read length = " + length);
					if (length < 0)
						throw new IOException("the reader return -1");
				}
				PushLog.warn(logTag, "localSocketTask.run | connect to " + localSocketName);
			} catch (Exception e) {
				PushLog.warn(logTag, "localSocketTask.run | error", e);
				if (!socketClosing)
					checkMainService();
			} finally {
				closeLocalSocket();
			}
		}
	};
	int counter = 0;
	/**
	 * Posted by scheduleConnect: without a device id it requests a token using the app key, and
	 * onLoginSuccess then connects; otherwise it asks the connection manager to check the link.
	 */
	private Runnable connTask = new Runnable() {
		@Override
		public void run() {
			if (!loginClient.hasDeviceId()) {
				PushLog.warn(logTag, "connTask.run | no did!!!!!!--->request token");
				ThreadPoolManager2.executor.execute(new TokenTask(PushManager2.this, AppUtility
						.getAppKey(context)));
			} else {
				connectionManager.checkConnection();
			}
		}
	};
	/**
	 * Forwards each tag result to the requesting package as a broadcast;
	 * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach apps in the stopped state.
	 */
	private TagRequest.TagCallback tagListener = new TagRequest.TagCallback() {
		@Override
		public void onTagsResult(String pkgName, String appId, int cmd, String tags, TagRequest.TagType tagType,
				int errorCode) {
			PushLog.warn(logTag, "onTagResponse");
			try {
				Intent intent = new Intent("com.iflytek.pushclient.action.TAGS");
				intent.setPackage(pkgName);
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				intent.putExtra("tags_type", tagType.name());
				intent.putExtra("appId", appId);
				intent.putExtra("tags_cmd", cmd);
				intent.putExtra("tags_content", tags);
				intent.putExtra("errorCode", errorCode);
				context.sendBroadcast(intent);
			} catch (Exception e) {
				PushLog.error(logTag, "onTagResponse | error", e);
			}
		}
	};

	/**
	 * Order matters here: config must be loaded before the server addresses are read, and
	 * connectionManager must exist before applyHeartRate, setBindCallback and setConnectionWatcher
	 * call into it. Keeping the application context stops the singleton from holding the caller's
	 * component.
	 */
	private PushManager2(Context context) {
		this.context = context.getApplicationContext();
		ConfigManager configManager = ConfigManager.getInstance();
		if(configManager == null){
			configManager = ConfigManager.getOrCreate(this.context);
		}
		config = configManager.getConfig();
		// A no-argument Handler binds to the Looper of the constructing thread, so the first
		// getInstance call must come from a thread that has one.
		handler = new Handler();
		// The login address can be overridden by a system property; otherwise the built-in default
		// is used.
		loginClient = new TokenManager(this.context, System.getProperty("pushclient.login", "http://gateway.example/login.do"));
		bindManager = AppRegistry.getInstance(this.context);
		bindManager.setServer(config.getServerConfig().getClientServer());
		connectionManager = new ConnectionManager(this.context, config.getServerConfig().getPayloadServer());
		messageManager = new MessageDispatcher(this.context, bindManager);
		connectionWatcher = new ConnectionWatcher(this.context, connectionManager);
		tagManager = new TagRequest(this.context, config.getServerConfig().getTagServer());
		pendingTasks = new CopyOnWriteArrayList<Runnable>();
		heartRate = getHeartbeatInterval();
		PushLog.warn(logTag, "setHeartBeatRate as " + heartRate);
		applyHeartRate(heartRate);
		initAlarmSender();
		setBindCallback(messageManager);
		connectionManager.setConnectionWatcher(connectionWatcher);
	}

	/**
	 * Double-checked locking: only the first caller's context is used, and later contexts are
	 * ignored.
	 */
	public static PushManager2 getInstance(Context context) {
		if (instance == null) {
			synchronized (PushManager2.class) {
				if (instance == null) {
					instance = new PushManager2(context);
				}
			}
		}
		return instance;
	}

	// / <summary>
	// / 给sdk发送一个标识，表示我应当能起左右个服务
	// / </summary>
	// / <param name="socket"></param>
	private void sendRecreateCount(LocalSocket socket) {
		// 累计存活服务的个数
		int recreCount = (int) Math.pow(2,
				PushSettings.getInstance().getIntSetting("com.iflytek.pushclient.recreate_count", 0));

		// Writes 2 raised to the stored recreate_count setting, as decimal UTF-8 text, to a client
		// that just connected. For example, a setting of 3 sends "8", and the default 0 sends "1".
		// The stream is closed only when writing fails.
		if (socket != null) {
			OutputStream sockOut = null;
			try {
				byte[] bys = String.valueOf(recreCount).getBytes("utf-8");
				sockOut = socket.getOutputStream();
				sockOut.write(bys);
				sockOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					if (sockOut != null) {
						sockOut.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * contains relies on equals, so TagTasks with equal fields collapse into one entry, while
	 * TokenTasks are compared by identity.
	 */
	private void addPendingTask(Runnable task) {
		if (pendingTasks.isEmpty()) {
			pendingTasks.add(task);
		} else {
			if (!pendingTasks.contains(task)) {
				pendingTasks.add(task);
			}
		}
	}

	private void applyHeartRate(int hr) {
		connectionManager.setHeartRate(hr);
	}

	/**
	 * BindTask equality ignores forceBind: if (pkg, app, false) is queued, a later (pkg, app,
	 * true) is dropped and the first one is kept.
	 */
	private void addBindTask(String pkgName, String appId, boolean forceBind) {
		if (pendingTasks.isEmpty()) {
			pendingTasks.add(new BindTask(this, pkgName, appId, forceBind));
		} else {
			BindTask task = new BindTask(this, pkgName, appId, forceBind);
			if (!pendingTasks.contains(task)) {
				pendingTasks.add(task);
			}
		}
	}

	/**
	 * Runs only when the device id is non-empty and the client config is present; appId falls back
	 * to an empty string if it was never stored.
	 */
	private void uploadInfo() {
		String deviceId = getDid();
		if (!TextUtils.isEmpty(deviceId) && config != null && config.getClientConfig() != null) {
			String version = config.getClientConfig().getVersion();
			String appId = PushSettings.getInstance().getStringSetting("appId", "");
			String mac = DeviceInfo2.getMacAddress(context);
			LogCollector.init(context, deviceId, version, appId, mac);
		}
	}

	// / <summary>
	// / 主服务起一个接收socket，等待临时服务的socket连接，随时准备响应临时服务
	// / </summary
	private void startLocalServerSocket() {
		// Precondition: localServerSocket is already bound (see initPushSDK). Every accepted
		// client gets the recreate count. On any error the server socket is closed and, unless
		// stopped, a check broadcast is sent so another process can take over.
		socketClosing = false;
		// 开启一个线程接收消息
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PushLog.warn(logTag, "startLocalServerSocket | run");
					while (!destroyed) {

						// accept blocks, so destroyed is only seen between incoming connections.
						LocalSocket socket = localServerSocket.accept();
						PushLog.warn(logTag, "startLocalServerSocket | localServerSocket.accept()");
						sendRecreateCount(socket);
					}
				} catch (Exception e) {
					PushLog.error(logTag, "startLocalServerSocket | error", e);
				} finally {
					closeLocalServerSocket();
					if (!destroyed) {
						sendCheckMainPushService();
					}
				}
			}
		});
		thread.setName("LocalServerThread");
		thread.start();
	}

	// / <summary>
	// / 关闭本地服务套接字
	// / </summary>
	private void closeLocalServerSocket() {
		// The field is cleared only after a successful close, which lets initPushSDK bind again
		// because it tests for null.
		if (localServerSocket != null) {
			try {
				localServerSocket.close();
				localServerSocket = null;
			} catch (Exception e) {
				PushLog.errorIfEnabled(logTag, "closeLocalServerSocket | localServerSocket close error");
			}
		}
	}

	// / <summary>
	// / 检查主服务是否存活，如不存活，起主service
	// / </summary>
	private void checkMainService() {
		sendCheckMainPushService();

	}

	// / <summary>
	// / 关闭本地socket
	// / </summary>
	private void closeLocalSocket() {
		if (localSocket != null) {
			try {
				localSocket.close();
				localSocket = null;
			} catch (IOException e) {
				PushLog.errorIfEnabled(logTag, "localSocketTask.run | close localSocket error");
			}
		}
	}

	// / <summary>
	// / 起一个线程去连主socket，连上说明已有主服务
	// / </summary>
	private void startLocalClientSocket() {
		// Keeps at most one client thread: it returns early if the thread is alive or the socket
		// is still open.
		socketClosing = false;
		if (clientThread != null && clientThread.isAlive()) {
			PushLog.warn(logTag, "startLocalClientSocket | localClientSocket is alive-->return!");
			return;
		}
		if (localSocket != null && !localSocket.isClosed()) {
			PushLog.warn(logTag, "startLocalClientSocket | localSocket is work--->return!");
			return;
		}
		PushLog.warn(logTag, "startLocalClientSocket | create localClientSocket");
		clientThread = new Thread(localSocketTask);
		clientThread.setName("localClientSocket");
		clientThread.start();
	}

	// / <summary>
	// / 检查主服务是否存活，如不存活，起主service
	// / </summary>
	private void sendCheckMainPushService() {
		// Broadcast only; whichever receiver handles method_check_pushservice decides whether a
		// service must be started.
		PushLog.warn(logTag, "sendCheckMainPushService");
		try {
			Intent service = new Intent("com.iflytek.pushclient.action.METHOD");
			service.putExtra("method", "method_check_pushservice");
			service.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			context.sendBroadcast(service);
		} catch (Exception e) {
			PushLog.error(logTag, "onPushAppRemoved | error", e);
		}
	}

	/**
	 * Builds the PendingIntent that starts PushService with the alarm extra. FLAG_CANCEL_CURRENT
	 * replaces any earlier one, and recent Android versions require an explicit mutability flag
	 * such as FLAG_IMMUTABLE. The same request code and intent let cancelAlarm match it.
	 */
	private void initAlarmSender() {
		if (context == null) {
			PushLog.warnIfEnabled(logTag, "context is null,initAlarmSender falied");
			return;
		}
		Intent i = new Intent();
		i.putExtra("com.iflytek.pushclient.ALARM_ALERT", "OK");
		i.setClass(context, PushService.class);
		alarmIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private PendingIntent getAlarmIntent() {
		if (alarmIntent == null) {
			initAlarmSender();
		}
		return alarmIntent;
	}

	/**
	 * A stored interval above zero wins, otherwise the config interval is used; for example, the
	 * default stored value -1 gives the config value.
	 */
	private int getHeartbeatInterval() {
		heartRate = PushSettings.getInstance(context).getIntSetting("heart_rate", -1);
		PushLog.warn(logTag, "getInterval " + heartRate);
		return (heartRate > 0) ? heartRate : config.getPushConfig().getInterval();
	}

	private void setHeartbeatAlarm() {
		// Cancelling first keeps only one pending heartbeat alarm.
		cancelAlarm();
		Calendar calendar = Calendar.getInstance();
		// The interval is added to the millisecond field and the lenient Calendar carries the
		// overflow: current ms 500 plus 240000 gives 240500, normalised to 240.5 seconds later.
		calendar.set(Calendar.MILLISECOND, getHeartbeatInterval() + calendar.get(Calendar.MILLISECOND));
		long next = calendar.getTimeInMillis();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A one-shot RTC_WAKEUP alarm; handleHeartbeatAlarm re-arms it every time it fires, which
		// makes the cycle repeat.
		am.set(AlarmManager.RTC_WAKEUP, next, getAlarmIntent());
		PushLog.warn(logTag, "setHeartbeatAlarm | next alarm time = " + TimeUtils.formatDateTime(next));
	}

	private void cancelAlarm() {
		PushLog.warn(logTag, "cancelAlarm");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getAlarmIntent());
	}

	/**
	 * Does nothing without a network. Otherwise any connTask already posted is removed first, so
	 * repeated triggers within three seconds collapse into a single run.
	 */
	private void scheduleConnect() {
		if (!NetworkState.isNetworkAvailable(context)) {
			PushLog.warn(logTag, "handleConnecteChanged | network is not connected");
		} else {
			handler.removeCallbacks(connTask);
			handler.postDelayed(connTask, connectDelay);
		}
	}

	/**
	 * Broadcasts the heartbeat and then, if the config enables it, creates the daemon guard on
	 * first use and starts it.
	 */
	private void handleHeartbeat() {
		sendHeartBeatBroadcast();
		if (isDaemonEnabled()) {
			if (null == daemon) {
				daemon = new DaemonGuard(context, localSocketName);
			}
			daemon.start();
		}
	}

	private void sendHeartBeatBroadcast() {
		try {
			Intent service = new Intent("com.iflytek.pushclient.action.METHOD");
			service.putExtra("method", "method_heart_beat");
			service.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			context.sendBroadcast(service);
		} catch (Exception e) {
			PushLog.error(logTag, "onPushAppRemoved | error", e);
		}
	}

	private void startDaemonService() {
		if (isDaemonEnabled()) {
			if (null == daemon) {
				daemon = new DaemonGuard(context, localSocketName);
			}
			daemon.start();
		}
	}

	/**
	 * Returns false when the config or client config is missing, or when the daemon flag is off.
	 */
	private boolean isDaemonEnabled() {
		boolean daemonEnabled = false;
		if (config == null || config.getClientConfig() == null || !config.getClientConfig().isDaemon()) {
			PushLog.warn(logTag, "startDaemonService | daemon == false");
		} else {
			daemonEnabled = true;
		}
		return daemonEnabled;
	}

	// / <summary>
	// / 连接服务器
	// / </summary>
	public void connect() {
		// With a device id it sets the id, connects, uploads info and arms the alarm. Without one
		// it requests a token on the executor, and onLoginSuccess finishes the same steps.
		PushLog.warn(logTag, "connect");
		if (loginClient.hasDeviceId()) {
			connectionManager.setDeviceId(loginClient.getDeviceId());
			connectionManager.connect();
			uploadInfo();
			PushLog.warn(logTag, "setHeartbeatAlarm when connect");
			setHeartbeatAlarm();
		} else {
			ThreadPoolManager2.executor.execute(new Runnable() {
				@Override
				public void run() {
					loginClient.requestToken(AppUtility.getAppKey(context), PushManager2.this);
				}
			});
		}
	}

	// / <summary>
	// / 设置心跳
	// / </summary>
	public void setHeartbeatInterval(int newInterval) {
		// The value is persisted so getHeartbeatInterval prefers it. A value of zero or less still
		// reaches connectionManager unchanged, but the alarm falls back to the config interval.
		PushLog.warn(logTag, "setHeartbeatInterval " + newInterval);
		PushSettings.getInstance(context).setIntSetting("heart_rate", newInterval);
		applyHeartRate(newInterval);
		setHeartbeatAlarm();
	}

	@Override
	public void onBindFailed(int errorCode, String msg, String pkgName, String appId, boolean forceBind) {
		// Error -9000 queues a retry that runs only after the next successful login drains
		// pendingTasks; any other code is reported to the listener with a null device id.
		PushLog.warn(logTag, "onBindFailed | code = " + errorCode + ", info = " + msg + ", pkgName = "
				+ pkgName + ", appId = " + appId + ", forceBind = " + forceBind);
		// 如果接口错误码为网络问题，则添加绑定任务，等待网络可用时重绑定
		if (errorCode == -9000) {
			addBindTask(pkgName, appId, forceBind);
			PushLog.warn(logTag, "onBindFailed | it is notwork error, add bind task, rebind");
		} else if (bindCallback != null) {
			bindCallback.onAppBind(pkgName, appId, null, errorCode);
		}
	}

	/**
	 * Sets the same listener on the connection manager, so bind results and connection dispatch
	 * share one receiver.
	 */
	public void setBindCallback(DispatchListener callback) {
		this.bindCallback = callback;
		connectionManager.setDispatchListener(this.bindCallback);
	}

	/**
	 * Only the ReLogin command is acted on: it clears the device id and local bindings, stops
	 * (setting destroyed), and broadcasts a relogin sync to bound apps.
	 */
	public void handleCmd(String command) {
		PushLog.warn(logTag, "handleCmd | cmd = " + command);
		if (PushProto.ReloginNotice.ReloginType.ReLogin.toString().equals(command)) {
			// 清除did
			loginClient.clearDeviceId();
			bindManager.clearBindings();
			stop();
			try {
				Intent service = new Intent("com.iflytek.pushclient.action.BIND_SYNC");
				service.putExtra("method", "relogin");
				service.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				context.sendBroadcast(service);
			} catch (Exception e) {
				PushLog.warn(logTag, "handleCmd error", e);
			}
		}
	}

	/**
	 * Without a device id, a token is requested using appId, and the tag request is queued until
	 * login succeeds.
	 */
	public void handleTags(String pkgName, String appId, int cmdId, String tags, TagRequest.TagType tagType) {
		PushLog.warn(logTag, "handleTags | pkgName = " + pkgName + ", appId = " + appId + ", cmd = " + cmdId
				+ ", tags = " + tags);
		if (loginClient.hasDeviceId()) {
			tagManager.requestTagsAsync(pkgName, appId, loginClient.getDeviceId(), cmdId, tags, tagType,
					tagListener);
		} else {
			PushLog.warn(logTag, "handleTags | did is empty, request did first!");
			ThreadPoolManager2.executor.execute(new TokenTask(this, appId));
			addPendingTask(new TagTask(pkgName, appId, cmdId, tags, tagType, tagListener));
		}
	}

	@Override
	public void onBindSuccess(String pkgName, String appId, String did) {
		PushLog.warn(logTag, "onBindSuccess | pkgName = " + pkgName + "did = " + did + ", appId = " + appId);
		if (bindCallback != null) {
			bindCallback.onAppBind(pkgName, appId, did, 0);
		}
		if (!connectionManager.isConnected()) {
			PushLog.warn(logTag, "onBindSuccess | connect");
			connect();
		}
	}

	public void handlePushTime(String pkgName, String appId, String timeStr, int cacheSize) {
		PushLog.warn(logTag, "handlePushTime | pkgName = " + pkgName + ", appId = " + appId + ", timeSet = "
				+ timeStr + ", msgCacheNum = " + cacheSize);
		bindManager.setPushTime(pkgName, appId, timeStr, cacheSize);
	}

	@Override
	public void onUnbindSuccess(String pkgName, String appId) {
		// Reports the unbind to the listener with code 0.
		PushLog.warn(logTag, "onBindSuccess | pkgName = " + pkgName + ", appId = " + appId);
		if (bindCallback != null) {
			bindCallback.onAppUnbind(pkgName, appId, 0);
		}
	}

	/**
	 * Requests a token off the calling thread; no equals override, so each instance is distinct in
	 * pendingTasks.
	 */
	private class TokenTask implements Runnable {
		private final PushManager2 manager;
		private String appId;

		public TokenTask(PushManager2 manager, String appId) {
			this.manager = manager;
			this.appId = appId;
		}

		@Override
		public void run() {
			PushLog.warn(logTag, "TokenTask.run");
			loginClient.requestToken(appId, manager);
		}
	}

	/**
	 * Queued bind; two tasks are equal when pkgName and appId match, whatever forceBind is.
	 */
	private class BindTask implements Runnable {

		private final PushManager2 manager;
		private String pkgName;
		private String appId;
		private boolean forceBind = false;

		public BindTask(PushManager2 manager, String pkgName, String appId, boolean forceBind) {
			this.manager = manager;
			this.pkgName = pkgName;
			this.appId = appId;
			this.forceBind = forceBind;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof BindTask)) {
				return false;
			}
			BindTask other = (BindTask) o;
			if (!StringUtils2.equals(appId, other.appId)) {
				return false;
			}
			if (!StringUtils2.equals(pkgName, other.pkgName)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// Hashes the same two fields that equals compares, so equal tasks get equal hashes.
			int result = pkgName.hashCode();
			result = result * 31 + appId.hashCode();
			return result;
		}

		@Override
		public void run() {
			PushLog.warn(logTag, "BindTask.run");
			// Reads the device id when the task runs, which picks up the id from the login that
			// drained the queue.
			bindManager.bind(pkgName, appId, loginClient.getDeviceId(), manager, forceBind);
		}
	}

	/**
	 * Queued tag request; equality compares pkgName, appId, cmd and tags, but not tagType or
	 * listener.
	 */
	private class TagTask implements Runnable {

		private String pkgName;
		private String appId;
		private int cmd;
		private String tags;
		private TagRequest.TagType tagType;
		private TagRequest.TagCallback listener;

		public TagTask(String pkgName, String appId, int cmd, String tags, TagRequest.TagType tagType,
				TagRequest.TagCallback listener) {
			this.pkgName = pkgName;
			this.appId = appId;
			this.cmd = cmd;
			this.tags = tags;
			this.tagType = tagType;
			this.listener = listener;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof TagTask)) {
				return false;
			}
			TagTask other = (TagTask) o;
			if (!StringUtils2.equals(pkgName, other.pkgName)) {
				return false;
			}
			if (!StringUtils2.equals(appId, other.appId)) {
				return false;
			}
			if (cmd != other.cmd) {
				return false;
			}
			if (!StringUtils2.equals(tags, other.tags)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			int result = pkgName.hashCode();
			result = result * 31 + appId.hashCode();
			// cmd is hashed through its string form; equal cmds still give equal hashes.
			result = result * 31 + (String.valueOf(cmd)).hashCode();
			result = result * 31 + tags.hashCode();
			return result;
		}

		@Override
		public void run() {
			PushLog.warn(logTag, "TagTask.run");
			tagManager.requestTagsAsync(pkgName, appId, loginClient.getDeviceId(), cmd, tags, tagType,
					listener);
		}
	}

	public void handleSlientTime(String pkgName, String appId, String timeRange) {
		PushLog.warn(logTag, "handleSlientTime | pkgName = " + pkgName + ", appId = " + appId + ", timeSet = "
				+ timeRange);
		bindManager.setSilentTime(pkgName, appId, timeRange);
	}

	public void handleBind(String pkgName, String appId, boolean forceBind) {
		// Three outcomes: if the app is already bound and the bind is not forced, it reports
		// success from local state; if there is no device id, it requests one and queues the bind;
		// otherwise it binds now.
		PushLog.warn(logTag, "handleBind | pkgName = " + pkgName + ", appId = " + appId + ", forceBind = "
				+ forceBind);
		// 直接查询本地中是否存在该服务是否绑定过
		if (!forceBind && bindManager.isBound(pkgName, appId)) {
			PushLog.warn(logTag, "handleBind | " + pkgName + " has bind");
			onBindSuccess(pkgName, appId, loginClient.getDeviceId());
			return;
		}

		// 如果deviceId不存在，则先请求deviceId，再将绑定工作添加到队列中
		if (!loginClient.hasDeviceId()) {
			PushLog.warn(logTag, "handleBind | did is empty, request did first!");
			ThreadPoolManager2.executor.execute(new TokenTask(this, appId));
			addBindTask(pkgName, appId, forceBind);
			return;
		}

		// 绑定
		bindManager.bind(pkgName, appId, loginClient.getDeviceId(), this, forceBind);
	}

	public void unbindApp(String pkgName, String appId) {
		// Passes the current device id and this manager as the callback.
		bindManager.unbindApp(pkgName, appId, loginClient.getDeviceId(), this);
	}

	public void handleNotificationClick(String message, String appId, String msgId) {
		messageManager.handleNotificationClick(message, appId, msgId);
	}

	// / <summary>
	// / 初始化
	// / </summary>
	public boolean initPushSDK() {
		// Returns true when this process binds the socket name and becomes the main service, or
		// when it already holds the server socket. It returns false when the name is taken and it
		// becomes a client. A client keeps localServerSocket null, so a later call tries to bind
		// again.
		boolean ret = true;
		PushLog.warn(logTag, "initPushSDK");

		if (null == localServerSocket) {
			try {
				// 起一个localsocket, 若能起来，成为主服务
				localServerSocket = new LocalServerSocket(localSocketName);
				// 记录主服务的包名
				PushSettings.getInstance().persistStringSetting("com.iflytek.pushclient.cur_pkg",
						context.getPackageName());
				PushLog.warn(logTag, "initPushSDK | Main PushService is " + context.getPackageName());
				// 起socket，等待客户端连接
				startLocalServerSocket();
				startDaemonService();
			} catch (Exception e) {
				PushLog.errorIfEnabled(logTag, "initSocket | I am a slave:" + context.getPackageName());
				// 起去连接的socket
				startLocalClientSocket();
				ret = false;
			}
		}
		return ret;
	}

	public void handleConnectChanged() {
		PushLog.warn(logTag, "handleConnectChanged");
		scheduleConnect();
	}

	@Override
	public void onLoginSuccess(String did, String sid) {
		// The device id is set before connecting; pending tasks are drained after it is known, so
		// queued bind and tag tasks read the new id.
		PushLog.warn(logTag, "onGetDidSuccess | did = " + did + ", sid = " + sid);
		connectionManager.setDeviceId(did);
		connectionManager.connect();
		setHeartbeatAlarm();
		runPendingTasks();
		uploadInfo();
	}

	public void handleNotificationDelete(String message, String appId, String msgId) {
		messageManager.handleNotificationDelete(message, appId, msgId);
	}

	public void handleHeartbeatAlarm() {
		PushLog.warn(logTag, "handleHeartbeatAlarm");

		// 1.设置下次心跳提醒
		// 2.检查连接是否可用
		// 3.发送心跳
		// 4.检查deamon是否存活

		setHeartbeatAlarm();
		scheduleConnect();
		handleHeartbeat();
	}

	public void distributeCachedMessages(String packageName, String appId) {
		messageManager.distributeCachedMessages(packageName, appId);
	}

	// / <summary>
	// / 获取did
	// / </summary>
	public String getDid() {
		return loginClient.getDeviceId();
	}

	@Override
	public void onLoginFailed() {
		// Only logs: queued tasks stay pending until a later login succeeds.
		PushLog.warn(logTag, "onGetDidFailed");
	}

	// / <summary>
	// / 运行等待中的任务，主要用于当客户端发起订阅关系或绑定关系
	// / 时，尚未完成设备id的获取，那么将该任务添加到等待列表中，等获取
	// / 到设备id以后再行执行
	// / </summary>
	public void runPendingTasks() {
		// Each task is removed before it is handed to the executor, so it runs once. The loop also
		// drains tasks that other threads add during the drain, because the copy-on-write list
		// accepts writes from callers that do not take this lock.
		PushLog.warn(logTag, "runTask()...");
		synchronized (pendingTasks) {
			while (!pendingTasks.isEmpty()) {
				Runnable task = pendingTasks.get(0);
				pendingTasks.remove(0);
				ThreadPoolManager2.executor.execute(task);
			}
		}
	}

	// / <summary>
	// / 停止
	// / </summary>
	public void stop() {
		// Marks the manager destroyed before disconnecting; the server thread exits only after its
		// current accept returns.
		this.destroyed = true;
		connectionManager.disconnect();
	};

	public void handleOnResume() {
		// Same path as a connectivity change: a debounced, network-gated connection check.
		PushLog.warn(logTag, "handleOnResume");
		scheduleConnect();
	}
}
