package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * ShareSDK（QZone）的替身：QQ空间平台，客户端未安装。
 */
public class QZone extends Platform {
	public static final String NAME = "QZone";

	@Override
	public String getName() {
		return NAME;
	}
}
