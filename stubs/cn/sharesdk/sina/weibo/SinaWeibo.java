package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * ShareSDK（SinaWeibo）的替身：新浪微博平台，客户端未安装。
 */
public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	@Override
	public String getName() {
		return NAME;
	}
}
