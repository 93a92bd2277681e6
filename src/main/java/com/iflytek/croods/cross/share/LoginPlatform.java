/*
 * Maps between the integer codes used by the login call and ShareSDK Platform objects or names.
 * These codes, 0 to 2, are separate from the 1 to 6 codes in SharePlatform.
 */
package com.iflytek.croods.cross.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class LoginPlatform {
	public static final int QQ_PLATFORM = 0;
	public static final int WECHAT_PLATFORM = 1;
	public static final int SINA_WEIBO_PLATFORM = 2;
	public static final int UNKNOWN_PLATFORM = -1;
	/**
	 * Any other code, including UNKNOWN_PLATFORM, returns null, which login reports as
	 * LOGIN_PLATFORM_NOT_FOUND.
	 */
	public static Platform getPlatform(int platform) {
		Platform result = null;
		switch (platform) {
		case QQ_PLATFORM:
			result = ShareSDK.getPlatform(QQ.NAME);
			break;
		case WECHAT_PLATFORM:
			result = ShareSDK.getPlatform(Wechat.NAME);
			break;
		case SINA_WEIBO_PLATFORM:
			result = ShareSDK.getPlatform(SinaWeibo.NAME);
			break;
		}
		return result;
	}
	
	/**
	 * Reverse of getPlatform, keyed by platform name; an unmatched or null name gives
	 * UNKNOWN_PLATFORM.
	 */
	public static int getPlatformType(String name) {
		int result = UNKNOWN_PLATFORM;
		if (QQ.NAME.equals(name)) {
			result = QQ_PLATFORM;
		} else if (Wechat.NAME.equals(name)) {
			result = WECHAT_PLATFORM;
		} else if (SinaWeibo.NAME.equals(name)) {
			result = SINA_WEIBO_PLATFORM;
		}
		return result;
	}
}
