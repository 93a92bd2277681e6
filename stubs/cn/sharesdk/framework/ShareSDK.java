package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * ShareSDK（ShareSDK）的替身：按名称给出平台对象（每个名称一个），未知名称给 null。
 */
public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * The body is empty here, whereas the real ShareSDK.initSDK initializes the SDK and its
	 * configuration.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK() {
		synchronized (platforms) {
			platforms.clear();
		}
	}

	public static Platform getPlatform(String name) {
		synchronized (platforms) {
			Platform platform = platforms.get(name);
			if (platform == null) {
				platform = create(name);
				if (platform != null) {
					platforms.put(name, platform);
				}
			}
			return platform;
		}
	}

	private static Platform create(String name) {
		if (QQ.NAME.equals(name)) {
			return new QQ();
		} else if (QZone.NAME.equals(name)) {
			return new QZone();
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		} else if (WechatFavorite.NAME.equals(name)) {
			return new WechatFavorite();
		}
		return null;
	}
}
