/*
 * Maps the share call's integer codes 1 to 6 to ShareSDK Platform objects covering QQ friends,
 * QZone, Sina Weibo and three WeChat targets.
 */
package com.iflytek.croods.cross.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class SharePlatform {
	public static final int QQ_FRIEND = 1;
	public static final int QZONE = 2;
	public static final int SINA_WEIBO = 3;
	public static final int WECHAT_FRIEND = 4;
	public static final int WECHAT_MOMENT = 5;
	public static final int WECHAT_FAVORITE = 6;

	/**
	 * Any other code, including 0, returns null, which share reports as SHARE_PLATFORM_NOT_FOUND.
	 */
	public static Platform getPlatform(int platform) {
		Platform result = null;
		switch (platform) {
		case QQ_FRIEND:
			result = ShareSDK.getPlatform(QQ.NAME);
			break;
		case QZONE:
			result = ShareSDK.getPlatform(QZone.NAME);
			break;
		case SINA_WEIBO:
			result = ShareSDK.getPlatform(SinaWeibo.NAME);
			break;
		case WECHAT_FRIEND:
			result = ShareSDK.getPlatform(Wechat.NAME);
			break;
		case WECHAT_MOMENT:
			result = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
		case WECHAT_FAVORITE:
			result = ShareSDK.getPlatform(WechatFavorite.NAME);
			break;
		}
		return result;
	}
}
