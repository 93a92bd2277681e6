package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * ShareSDK 一键分享（OnekeyShare）的替身：不显示分享界面，把内容交给所指定平台的 Platform.share，
 * 结果经 setCallback 的监听器返回（替身的平台都回答“客户端未安装”）。
 */
public class OnekeyShare {
	private static final String TAG = "OnekeyShare";

	private String platform;
	private String title;
	private String titleUrl;
	private String url;
	private String text;
	private String imageUrl;
	private PlatformActionListener callback;

	/** 关闭SSO授权（替身没有客户端，无需处理） */
	public void disableSSOWhenAuthorize() {
	}

	/** 是否直接分享（替身不显示编辑界面，总是直接分享） */
	public void setSilent(boolean silent) {
	}

	/** 以对话框形式显示（替身不显示界面） */
	public void setDialogMode() {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * The context is ignored here. The real OnekeyShare uses it to show its share panel and, when
	 * no platform is set, lets the user pick one.
	 */
	public void show(Context context) {
		Platform target = platform == null ? null : ShareSDK.getPlatform(platform);
		if (target == null) {
			Log.w(TAG, "platform not found: " + platform);
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setTitleUrl(titleUrl);
		params.setUrl(url);
		params.setText(text);
		params.setImageUrl(imageUrl);
		target.setPlatformActionListener(callback);
		target.share(params);
	}
}
