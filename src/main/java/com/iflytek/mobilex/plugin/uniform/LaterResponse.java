/*
 * Copies the error code, message, method, result and status of a parsed server response into a
 * plain object, which PluginUniform serializes as its success payload; a null input gives null.
 */
package com.iflytek.mobilex.plugin.uniform;

import com.iflytek.mobilex.uniform.domain.ResponseData;

public class LaterResponse {

	public static final String SUCCESS = "1";

	private String errorCode;

	private String errorMessage;

	private String method;

	private String result;

	private String status;



	public static LaterResponse format (ResponseData data) {
		if (data == null) {
			return null;
		}

		LaterResponse later = new LaterResponse();
		later.errorCode = data.getErrCode();
		later.errorMessage = data.getErrMsg();
		later.method = data.getMethod();
		later.result = data.getResult();
		later.status = data.getStatus();

		return later;
	}

}
