/*
 * Sends tag operations to a tag server off the calling thread. requestTagsAsync posts the form
 * fields on the shared executor and reports through TagCallback with the server's ret value or a
 * local error code. buildDeviceInfo gathers device details as JSON for the basic preset tags.
 */
package com.iflytek.pushclient.core.auth;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.pushclient.core.connection.net.HttpUtils;
import com.iflytek.pushclient.core.device.Environment2;
import com.iflytek.pushclient.util.DeviceInfo2;
import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.ThreadPoolManager2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签请求：向 TagServer 提交标签操作（POST appid、did、cmd、tags、type；响应 {"ret":0}）
 */
public class TagRequest {

	/** 标签列表格式：以逗号分隔的标签，每个标签为1~40个字母、数字、下划线或汉字 */
	public static final String LIST_PATTERN = "[a-zA-Z0-9_\u4e00-\u9fa5]{1,40}(,[a-zA-Z0-9_\u4e00-\u9fa5]{1,40})*";

	/** 标签类型：预置标签、用户自定义标签、基础预置标签（设备信息） */
	public enum TagType {
		/**
		 * name() of the constant is sent as the type field, so renaming a constant changes what
		 * the server receives.
		 */
		PRESET, USER_DEFINED, BASIC_PRESET
	}

	public interface TagCallback {
		void onTagsResult(String pkgName, String appId, int cmd, String tags, TagType tagType, int errorCode);
	}

	private final String logTag = "TagRequest";
	private Context context;
	private String serverUrl;

	public TagRequest(Context context, String serverUrl) {
		this.context = context;
		this.serverUrl = serverUrl;
	}

	/**
	 * 基础预置标签：设备信息
	 */
	public static JSONObject buildDeviceInfo(Context context) {
		JSONObject info = new JSONObject();
		Environment2 env = Environment2.getOrCreate(context.getApplicationContext());
		try {
			// putOpt skips null values, so a missing property leaves its key out instead of
			// failing.
			info.putOpt("manufacturer", env.getManufacturer());
			info.putOpt("model", env.getModel());
			info.putOpt("osVersion", env.getOsVersion());
			info.putOpt("appVersion", DeviceInfo2.getAppVersionName(context));
		} catch (JSONException e) {
			// On a JSON error the fields added so far are still returned.
			e.printStackTrace();
		}
		return info;
	}

	public void requestTagsAsync(final String pkgName, final String appId, final String did, final int cmd,
			final String tags, final TagType tagType, final TagCallback callback) {
		ThreadPoolManager2.executor.execute(new Runnable() {
			@Override
			public void run() {
				int errorCode;
				// Without a server URL no request is made, and the callback still fires with -1.
				if (TextUtils.isEmpty(serverUrl)) {
					PushLog.warn(logTag, "requestTags | tag server is not configured");
					errorCode = -1;
				} else {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("appid", appId);
						params.put("did", did);
						params.put("cmd", String.valueOf(cmd));
						params.put("tags", tags);
						params.put("type", tagType.name());
						// A response without "ret" counts as -1, the same code used for
						// unparseable JSON and for a missing server URL.
						errorCode = new JSONObject(HttpUtils.request(serverUrl, params)).optInt("ret", -1);
					} catch (IOException e) {
						// -9000 marks a network failure, which includes any non-200 status, since
						// HttpUtils raises that as an IOException.
						errorCode = -9000;
					} catch (JSONException e) {
						errorCode = -1;
					}
				}
				// Runs on the executor thread, not the caller's, and the callback must not be
				// null.
				callback.onTagsResult(pkgName, appId, cmd, tags, tagType, errorCode);
			}
		});
	}
}
