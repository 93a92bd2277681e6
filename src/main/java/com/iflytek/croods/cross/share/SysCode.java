/*
 * Result codes returned by the share and login calls, each registered with a message in
 * PluginShare's static block.
 */
package com.iflytek.croods.cross.share;

public class SysCode {
	/*** 不存在相应的分享平台 */
    public static final int SHARE_PLATFORM_NOT_FOUND = 50005;
	/*** 分享平台失败 */
	public static final int PLATFORM_SHARE_FAIL = 70022;
	/*** 不存在相应的登录平台 */
	public static final int LOGIN_PLATFORM_NOT_FOUND = 50008;
	/*** 登录平台失败 */
	public static final int PLATFORM_LOGIN_FAIL = 70049;
}
