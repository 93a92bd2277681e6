/*
 * Holds a status code and a message and renders them as a two-key JSON object for the JavaScript
 * side. Code defaults to "OK". The typed constructors store the message in its string form, so the
 * message arrives as a JSON string, not a nested value: new ComponentsResult("OK", 3) yields
 * {"code":"OK","message":"3"}.
 */
package com.iflytek.mobileXCorebusiness.browserFramework.components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentsResult {

	private String code;

	private Object message;

	public String getJSONString() {
		JSONObject json = new JSONObject();

		try {
			json.put("code", code);
			// With org.json, putting a null value removes the key, so a null code or message is
			// left out of the output.
			json.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	public ComponentsResult() {
		this.code = "OK";
		this.message = "OK";
	}

	public ComponentsResult(String code, String message) {
		this.code = code;
		this.message = message;
	}
	public ComponentsResult(Object message) {
		this.code = "OK";
		this.message = message;
	}

	public ComponentsResult(String code, int i) {
		this.code = code;
		this.message = i + "";
	}

	public ComponentsResult(String code, float f) {
		this.code = code;
		this.message = f + "";
	}

	public ComponentsResult(String code, boolean b) {
		this.code = code;
		this.message = b + "";
	}

	public ComponentsResult(String code, JSONArray message) {
		this.code = code;

		// Stored as text, so the JSON output carries this array as one escaped string.
		this.message = message.toString();
	}

	public ComponentsResult(String code, JSONObject message) {
		this.code = code;

		this.message = message.toString();
	}

}
