package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

/**
 * ShareSDK（WechatFavorite）的替身：微信收藏平台，客户端未安装。
 */
public class WechatFavorite extends Platform {
	public static final String NAME = "WechatFavorite";

	@Override
	public String getName() {
		return NAME;
	}
}
