/*
 * Bridges a hybrid page's "request" action to a server call. The JSON argument carries the method
 * name "m", optional parameters "p" and an optional timeout "t". The request is posted through the
 * shared ServerAPI. Its asynchronous listener reports to the same callback context either a
 * JSON-serialized LaterResponse or a numeric error code.
 */
package com.iflytek.mobilex.plugin.uniform;

import android.content.Context;

import com.google.gson.JsonObject;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.VolleyWrapper;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.utils.JsonUtil;
import com.iflytek.mobilex.volley.NoConnectionError;
import com.iflytek.mobilex.volley.TimeoutError;
import com.iflytek.mobilex.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUniform extends AbsPlugin {

	public final static String PLUGIN_NAME = "RoutePlugin";
	private final static String METHOD_REQUEST = "request";
	private final static String PARAM_METHOD = "m";
	private final static String PARAM_PARAMETERS = "p";
	private final static String PARAM_TIMEOUT = "t";

	public PluginUniform() {

	}

	/**
	 * Returns true once the request is sent, though the result comes later through the callback.
	 * Malformed data makes the JSONObject constructor throw JSONException out of this method.
	 */
	@Override
	public boolean execute(String action, String data, final CallbackContext callbackContext) throws JSONException {

		if (METHOD_REQUEST.equals(action)) {
			final Context context = activityInterface.getActivity().getApplicationContext();
			JSONObject request = new JSONObject(data);
			// A missing or JSON-null m ends the call with code 20004 naming the field, before any
			// network request.
			if (request.isNull(PARAM_METHOD)) {
				callbackContext.result(20004, new Object[]{"m"});
				return true;
			}
			String method = request.getString(PARAM_METHOD);
			int timeout;
			// Timeout defaults to 15000 when t is absent or null; a non-numeric t makes getInt
			// throw out of execute.
			if (request.isNull(PARAM_TIMEOUT)) {
				timeout = 15000;
			} else {
				timeout = request.getInt(PARAM_TIMEOUT);
			}
			JsonObject parameters = null;
			// A missing p only logs a warning, so the request is still sent with null parameters.
			try {
				parameters = JsonUtil.parseJsonObject(request.getString(PARAM_PARAMETERS));
			} catch (JSONException e) {
				UnicLog.w(PLUGIN_NAME, "No value for " + PARAM_PARAMETERS);
			}
			RequestData rd = RequestData.createRequestData(context, method, parameters);
			ServerAPI.getInstance().httpPost(rd, timeout, new VolleyWrapper.IResponseListener() {
				@Override
				public void onResponse(String response) {
					ResponseData data = ServerAPI.getInstance().parseResponse(response);
					if (data == null) {
						callbackContext.result(20005);
						UnicLog.e(PLUGIN_NAME, "parse response fail");
					} else {
						LaterResponse later = LaterResponse.format(data);
						callbackContext.success(JsonUtil.toJson(later));
					}
				}

				@Override
				public void onError(VolleyError error) {
					UnicLog.e(PLUGIN_NAME, error.getMessage(), error);
					// Timeouts and lost connections share code 40001; any other error gets 99999
					// with its text as argument.
					if (error instanceof TimeoutError || error instanceof NoConnectionError) {
						callbackContext.result(40001);
					} else {
						callbackContext.result(99999, new Object[]{error.toString()});
					}
				}
			});

		} else {
			return false;
		}

		return true;
	}

}
