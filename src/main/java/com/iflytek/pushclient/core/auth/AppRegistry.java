/*
 * Keeps the apps bound to push on this device, keyed by package name, both in memory and as a JSON
 * array in PushSettings. The array is loaded once when the singleton is built, and every change
 * rewrites the whole array through save() under the instance lock. bind() and unbindApp() talk to
 * the server on ThreadPoolManager2.executor and report through callbacks on that thread.
 * setServer() must be called first, since requests go to server plus a path.
 */
package com.iflytek.pushclient.core.auth;

import android.content.Context;

import com.iflytek.pushclient.InternalConstant;
import com.iflytek.pushclient.core.connection.net.HttpUtils;
import com.iflytek.pushclient.core.device.DidCallback;
import com.iflytek.pushclient.core.device.PushCallback;
import com.iflytek.pushclient.core.model.ClientItem;
import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.PushSettings;
import com.iflytek.pushclient.util.ThreadPoolManager2;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用注册表：本机已绑定推送的应用(包名 --> ClientItem)，保存在 com.iflytek.pushclient.clients；
 * 绑定与解绑通过 ClientServer 的 /bind.do、/unbind.do 完成（响应 {"ret":0}）
 */
public class AppRegistry {

	/** 网络错误码，绑定失败时稍后重试 */
	private static final int ERROR_NETWORK = -9000;

	private static AppRegistry instance;
	private final String logTag = "AppRegistry";
	private Context context;
	private String server;
	/**
	 * LinkedHashMap keeps insertion order, which save() and getClientByAppId() follow.
	 */
	private final Map<String, ClientItem> clients = new LinkedHashMap<String, ClientItem>();

	private AppRegistry(Context context) {
		this.context = context;
		List<ClientItem> items = ClientItem.listFromJson(PushSettings.getInstance(context).getStringSetting(
				InternalConstant.SETTING_CLIENTS, ""));
		if (items != null) {
			for (ClientItem item : items) {
				// If the stored data repeats a package name, the last entry is kept.
				clients.put(item.getPkgName(), item);
			}
		}
	}

	public static synchronized AppRegistry getInstance(Context context) {
		if (instance == null) {
			// Holding the application context lets the singleton outlive any activity that first
			// asks for it.
			instance = new AppRegistry(context.getApplicationContext());
		}
		return instance;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public synchronized Map<String, ClientItem> getClients() {
		// Returns a copy, so callers can iterate without holding the lock while binds change the
		// map.
		return new LinkedHashMap<String, ClientItem>(clients);
	}

	public synchronized ClientItem getClientByPackageName(String pkgName) {
		return clients.get(pkgName);
	}

	public synchronized ClientItem getClientByAppId(String appId) {
		// Linear scan; when several entries share one appId, the earliest inserted wins.
		for (ClientItem item : clients.values()) {
			if (item.getAppId() != null && item.getAppId().equals(appId)) {
				return item;
			}
		}
		return null;
	}

	public String getPackageNameByAppId(String appId) {
		ClientItem item = getClientByAppId(appId);
		return item == null ? null : item.getPkgName();
	}

	public synchronized boolean isBound(String pkgName, String appId) {
		ClientItem item = clients.get(pkgName);
		return item != null && appId != null && appId.equals(item.getAppId());
	}

	public synchronized void clearBindings() {
		clients.clear();
		save();
	}

	public synchronized void setPushTime(String pkgName, String appId, String pushTimeJson, int cacheNum) {
		ClientItem item = clients.get(pkgName);
		if (item != null) {
			item.updatePushTimeSets(pushTimeJson);
			item.setMsgCacheNum(cacheNum);
			save();
		}
	}

	public synchronized void setSilentTime(String pkgName, String appId, String slientTimeJson) {
		ClientItem item = clients.get(pkgName);
		if (item != null) {
			item.setSlientTimeJson(slientTimeJson);
			save();
		}
	}

	/**
	 * 绑定应用，结果通过 callback 返回
	 */
	public void bind(final String pkgName, final String appId, final String did, final PushCallback callback,
			final boolean forceBind) {
		ThreadPoolManager2.executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject result = post("/bind.do", pkgName, appId, did);
					// A missing ret defaults to -1, so only an explicit 0 counts as success.
					int ret = result.optInt("ret", -1);
					if (ret != 0) {
						callback.onBindFailed(ret, result.optString("msg"), pkgName, appId, forceBind);
						return;
					}
					synchronized (AppRegistry.this) {
						// 重新绑定时保留原有的推送时间与免扰时间设置
						ClientItem old = clients.get(pkgName);
						ClientItem item = new ClientItem(pkgName, appId, did);
						// Rebinding the same appId copies the old entry, keeping its push and
						// silent time settings, and replaces only did; a different appId starts a
						// fresh entry.
						if (old != null && appId.equals(old.getAppId())) {
							item = ClientItem.fromJson(old.toJson().put("did", did));
						}
						clients.put(pkgName, item);
						save();
					}
					// Callbacks run outside the lock, on the executor thread.
					callback.onBindSuccess(pkgName, appId, did);
				} catch (IOException e) {
					PushLog.warn(logTag, "bind | network error", e);
					// Network failures report ERROR_NETWORK (-9000); anything else, including a
					// non-JSON response, reports -1.
					callback.onBindFailed(ERROR_NETWORK, e.getMessage(), pkgName, appId, forceBind);
				} catch (Exception e) {
					PushLog.error(logTag, "bind | error", e);
					callback.onBindFailed(-1, e.getMessage(), pkgName, appId, forceBind);
				}
			}
		});
	}

	/**
	 * 解除应用绑定：先从本机注册表移除，再通知服务端
	 */
	public void unbindApp(final String pkgName, final String appId, final String did, final DidCallback callback) {
		synchronized (this) {
			// The entry is removed locally before the request, so the app counts as unbound even
			// if the server call fails. Failures are only logged, and the callback is not called.
			clients.remove(pkgName);
			save();
		}
		ThreadPoolManager2.executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject result = post("/unbind.do", pkgName, appId, did);
					if (result.optInt("ret", -1) == 0) {
						callback.onUnbindSuccess(pkgName, appId);
					} else {
						PushLog.warn(logTag, "unbind | failed: " + result);
					}
				} catch (Exception e) {
					PushLog.warn(logTag, "unbind | error", e);
				}
			}
		});
	}

	private JSONObject post(String path, String pkgName, String appId, String did) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkgName", pkgName);
		params.put("appid", appId);
		params.put("did", did);
		// Form fields are pkgName, appid and did; the response body must be a JSON object.
		return new JSONObject(HttpUtils.request(server + path, params));
	}

	private void save() {
		JSONArray array = new JSONArray();
		for (ClientItem item : clients.values()) {
			array.put(item.toJson());
		}
		PushSettings.getInstance(context).setStringSetting(InternalConstant.SETTING_CLIENTS, array.toString());
	}
}
