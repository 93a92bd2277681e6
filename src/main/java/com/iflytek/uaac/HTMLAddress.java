/*
 * Builds page URLs by appending a fixed relative path, chosen by a type key, to a base address the
 * caller supplies. One lazily created instance, obtained through getInstance, keeps the last base
 * and the last built URL in public fields. Callers call initHTMLAddress with a base and one of the
 * type constants, and read the result from its return value or from url.
 */
package com.iflytek.uaac;

public class HTMLAddress {
	//登录功能模块
	public static final String LOGIN_SELECT = "LOGIN_SELECT";
	public static final String LOGIN_PERSON = "LOGIN_PERSON";
	/**
	 * Each constant's value equals its own name, so a type string matches only when it is spelled
	 * exactly, with the same case.
	 */
	public static final String LEGAL_HOME_INDEX = "LEGAL_HOME_INDEX";
	public static final String LOGIN_LEGAL_PERSON = "LOGIN_LEGAL_PERSON";
	//个人功能模块
	public static final String PERSION_HOME_INDEX = "PERSION_HOME_INDEX";
	public static final String PERSON_SAFE_SORCE = "PERSON_SAFE_SORCE";
	public static final String PERSON_MSG_INFO = "PERSON_MSG_INFO";
	public static final String PERSON_REAL_AUTHENT = "PERSON_REAL_AUTHENT";
	public static final String PERSON_PHONE_LOGIN = "PERSON_PHONE_LOGIN";
	public static final String PERSON_FOFGET_PWD = "PERSON_FOFGET_PWD";
	public static final String PERSON_SAFE_CHECK = "PERSON_SAFE_CHECK";
	public static final String PERSON_MY_PWD = "PERSON_MY_PWD";
	//机构功能模块
	public static final String LEGAL_SAFE_SORCE = "LEGAL_SAFE_SORCE";
	public static final String LEGAL_MSG_INFO = "LEGAL_MSG_INFO";
	public static final String LEGAL_REAL_AUTHENT = "LEGAL_REAL_AUTHENT";
	public static final String LEGAL_FOFGET_PWD = "LEGAL_FOFGET_PWD";
	public static final String LEGAL_SAFE_CHECK = "LEGAL_SAFE_CHECK";
	public static final String LEGAL_MY_PWD = "LEGAL_MY_PWD";
	

	public static HTMLAddress instance = null;
	/**
	 * Persists between calls: it holds the URL built by the most recent matching call to
	 * initHTMLAddress.
	 */
	public String url = null;
	/**
	 * Set to the given base on every call, even when the type matches no case.
	 */
	public String urlInside=null;

	private HTMLAddress() {
		
	}

	/**
	 * Creates the instance on the first call and returns the same object on every later call.
	 */
	public static HTMLAddress getInstance() {
		if (instance == null)
			instance = new HTMLAddress();
		return instance;
	}

	/**
	 * The path is appended with no separator, so the base must end with "/": base "B/" with
	 * LOGIN_SELECT gives "B/uccp-user/resources/appSystem/login/login-select.html?type=app".
	 */
	public String initHTMLAddress(String urld,String type){
		urlInside=urld;
		// A switch on a String throws NullPointerException when type is null.
		switch (type) {
			//登录功能模块
			case LOGIN_SELECT:
			url = urld + "uccp-user/resources/appSystem/login/login-select.html?type=app";
			break;
			case LOGIN_PERSON:
			url = urld + "uccp-user/resources/appSystem/login/login-person.html?type=app";
			break;
			case LOGIN_LEGAL_PERSON:
			url = urld + "uccp-user/resources/appSystem/login/login-legal.html?type=app";
			break;
			//个人功能模块
			case PERSION_HOME_INDEX:
			url = urld + "uccp-user/resources/appSystem/personal/homeIndex.html?type=app";
			break;
			case PERSON_SAFE_SORCE:
			url = urld + "uccp-user/resources/appSystem/personal/mySafeScore.html?type=app";
			break;
			case PERSON_MSG_INFO:
			url = urld + "uccp-user/resources/appSystem/personal/msgInfoList.html?type=app";
			break;
			case PERSON_REAL_AUTHENT:
			url = urld + "uccp-user/resources/appSystem/personal/realAuthent.html?type=app";
			break;
			// 机构功能模块
			case LEGAL_HOME_INDEX:
			url = urld + "uccp-user/resources/appSystem/legal/homeIndex.html?type=app";
			break;
			case LEGAL_SAFE_SORCE:
			url = urld + "uccp-user/resources/appSystem/legal/mySafeScore.html?type=app";
			break;
			case LEGAL_MSG_INFO:
			url = urld + "uccp-user/resources/appSystem/legal/msgInfoList.html?type=app";
			break;
			case LEGAL_REAL_AUTHENT:
			url = urld + "uccp-user/resources/appSystem/legal/realAuthent.html?type=app";
			break;
			//手机登录
			case PERSON_PHONE_LOGIN:
			// Phone login uses a page under the login directory, not under personal, despite its
			// PERSON prefix.
			url = urld + "uccp-user/resources/appSystem/login/login-mobile-fast.html?type=app";
			break;
			//个人忘记密码
			case PERSON_FOFGET_PWD:
			url = urld + "uccp-user/resources/appSystem/personal/forgetPwd.html?type=app";
			break;
			case PERSON_SAFE_CHECK:
			url = urld + "uccp-user/resources/appSystem/personal/safe-check.html?type=app";
			break;
			case PERSON_MY_PWD:
			url = urld + "uccp-user/resources/appSystem/personal/my-password.html?type=app";
			break;
			//机构忘记密码
			case LEGAL_FOFGET_PWD:
			url = urld + "uccp-user/resources/appSystem/legal/forgetPwd.html?type=app";
			break;
			case LEGAL_SAFE_CHECK:
			url = urld + "uccp-user/resources/appSystem/legal/safe-check.html?type=app";
			break;
			case LEGAL_MY_PWD:
			url = urld + "uccp-user/resources/appSystem/legal/my-password.html?type=app";
			break;
			// Leaves url unchanged, so an unknown type returns the URL from the previous call, or
			// null if no earlier call matched.
			default:
			break;
		}
		return url;
	}
}
