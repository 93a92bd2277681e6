package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * ShareSDK（Wechat）的替身：微信好友平台，客户端未安装。
 */
public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}
}
