package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * ShareSDK（QQ）的替身：QQ好友平台，客户端未安装。
 */
public class QQ extends Platform {
	public static final String NAME = "QQ";

	@Override
	public String getName() {
		return NAME;
	}
}
