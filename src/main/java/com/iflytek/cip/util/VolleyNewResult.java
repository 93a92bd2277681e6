/*
 * No constructor or setter assigns the fields, so they hold false, null and 0 unless filled from
 * outside, such as by Gson. data stays an unparsed JsonElement.
 */
package com.iflytek.cip.util;

import com.google.gson.JsonElement;

/**
 * 服务端业务结果 {flag, data, errCode, errMsg}。
 */
public class VolleyNewResult {

	private boolean flag;
	private JsonElement data;
	private int errCode;
	private String errMsg;

	public boolean isFlag() {
		return flag;
	}

	public JsonElement getData() {
		return data;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
