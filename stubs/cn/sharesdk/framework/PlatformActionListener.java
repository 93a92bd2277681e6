package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * ShareSDK（PlatformActionListener）的替身：平台操作（授权、用户信息、分享）的结果回调。
 */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
