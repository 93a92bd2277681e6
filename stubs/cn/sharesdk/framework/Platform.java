package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * ShareSDK（Platform）的替身：分享/登录平台。这里没有任何平台的客户端，
 * 授权、获取用户信息和分享都在主线程通过 PlatformActionListener.onError 回答“客户端未安装”。
 */
public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;
	private final PlatformDb db = new PlatformDb();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 是否关闭客户端SSO授权（替身没有客户端，只记下设置） */
	public void SSOSetting(boolean disable) {
	}

	/** 是否已授权：没有客户端，从未授权 */
	public boolean isValid() {
		// Always false here, unlike ShareSDK, where it reports whether the platform holds a valid
		// authorization.
		return false;
	}

	public void authorize() {
		answerClientNotInstalled(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		answerClientNotInstalled(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		answerClientNotInstalled(ACTION_SHARE);
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * authorize, showUser and share all end here with onError on the main looper, unlike ShareSDK,
	 * which runs the platform's real action. Without a listener nothing happens.
	 */
	private void answerClientNotInstalled(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, action, new Throwable("未安装" + getName() + "客户端"));
			}
		});
	}

	/** 分享参数 */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setMusicUrl(String musicUrl) {
			params.put("musicUrl", musicUrl);
		}

		public void setFilePath(String filePath) {
			params.put("filePath", filePath);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
