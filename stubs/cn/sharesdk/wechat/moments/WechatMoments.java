package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * ShareSDK（WechatMoments）的替身：微信朋友圈平台，客户端未安装。
 */
public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	@Override
	public String getName() {
		return NAME;
	}
}
