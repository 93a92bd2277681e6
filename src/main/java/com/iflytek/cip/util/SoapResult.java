/*
 * Plain mutable holder with no logic: each getter returns what its setter last stored. Until they
 * are set, flag is false and the four strings are null.
 */
package com.iflytek.cip.util;

/**
 * 服务请求结果：成功标志、数据（JSON 字符串）、错误码、错误信息及回调的 JS 方法名。
 */
public class SoapResult {

	private boolean flag;
	private String data;
	private String errorCode;
	private String errorName;
	/**
	 * Name of the JS function the result belongs to; this class only stores it.
	 */
	private String jsMethod;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorName() {
		return errorName;
	}

	public void setErrorName(String errorName) {
		this.errorName = errorName;
	}

	public String getJsMethod() {
		return jsMethod;
	}

	public void setJsMethod(String jsMethod) {
		this.jsMethod = jsMethod;
	}
}
