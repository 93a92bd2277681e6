/*
 * Obtains and caches the device id. requestToken returns the stored did and sid when a did exists.
 * Otherwise it posts the app key and device identifier to the login server, stores the returned
 * ids and reports through TokenCallback. clearDeviceId empties the stored did so the next request
 * asks the server again.
 */
package com.iflytek.pushclient.core.auth;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.pushclient.InternalConstant;
import com.iflytek.pushclient.core.connection.net.HttpUtils;
import com.iflytek.pushclient.core.device.Environment2;
import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.PushSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备编号(did)管理：向登录服务申请 did 并保存
 * <p>
 * 请求：POST appid、imei；响应：{"ret":0,"did":"...","sid":"..."}
 */
public class TokenManager {

	public interface TokenCallback {
		void onLoginSuccess(String did, String sid);

		void onLoginFailed();
	}

	private final String logTag = "TokenManager";
	private Context context;
	private String serverUrl;

	public TokenManager(Context context, String serverUrl) {
		this.context = context;
		this.serverUrl = serverUrl;
	}

	public boolean hasDeviceId() {
		return !TextUtils.isEmpty(getDeviceId());
	}

	public String getDeviceId() {
		// Returns an empty string when none is stored, which hasDeviceId treats as absent.
		return PushSettings.getInstance(context).getStringSetting(InternalConstant.SETTING_DID, "");
	}

	public String getServerAddress() {
		return serverUrl;
	}

	public void clearDeviceId() {
		// Cleared through both setters, matching how requestToken stores the did.
		PushSettings.getInstance(context).setStringSetting(InternalConstant.SETTING_DID, "");
		PushSettings.getInstance(context).persistStringSetting(InternalConstant.SETTING_DID, "");
	}

	/**
	 * 申请设备编号，须在工作线程调用
	 */
	public synchronized void requestToken(String appKey, TokenCallback callback) {
		if (hasDeviceId()) {
			// On the cached path the sid falls back to "" when only a did is stored.
			callback.onLoginSuccess(getDeviceId(),
					PushSettings.getInstance(context).getStringSetting(InternalConstant.SETTING_SID, ""));
			return;
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appid", appKey);
			params.put("imei", Environment2.getOrCreate(context).getDeviceId());
			JSONObject result = new JSONObject(HttpUtils.request(serverUrl, params));
			String did = result.optString("did");
			// Success needs ret 0 and a non-empty did; for example, {"ret":0} with no did still
			// fails, because optString returns "".
			if (result.optInt("ret", -1) != 0 || TextUtils.isEmpty(did)) {
				PushLog.warn(logTag, "requestToken | failed: " + result);
				callback.onLoginFailed();
				return;
			}
			String sid = result.optString("sid");
			PushSettings.getInstance(context).setStringSetting(InternalConstant.SETTING_DID, did);
			PushSettings.getInstance(context).setStringSetting(InternalConstant.SETTING_SID, sid);
			PushSettings.getInstance(context).persistStringSetting(InternalConstant.SETTING_DID, did);
			callback.onLoginSuccess(did, sid);
		} catch (Exception e) {
			PushLog.error(logTag, "requestToken | error", e);
			callback.onLoginFailed();
		}
	}
}
