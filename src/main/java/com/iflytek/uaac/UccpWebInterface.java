/*
 * Callback contract for person login, organization login, failure messages and back navigation.
 */
package com.iflytek.uaac;

public interface UccpWebInterface {
	// 个人登录状态
	void personLogin(String name);
	// 机构登录状态
	void legalPersonLogin(String name);
	// 登录失败状态
	void failMsg(String mess);
	void onBack();
}
