/*
 * Describes one share target and builds the fixed list of targets offered to the user.
 */
package com.iflytek.cip.domain;

import com.iflytek.cip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享Item模型
 *
 */
public class ShareItem {
	/**图标id*/
	public int iconId;
	/**名称*/
	public String name;
	/**唯一标识*/
	public String markStr;
	/**包名（用于判断应用是否安装）*/
	public String sharePackage;
	/**应用名称*/
	public String appName;
	
	/**
	 * Stores all five values as given. The fields are also public, so they can be changed directly
	 * without the setters.
	 */
	public ShareItem(int iconId, String name, String markStr,
			String sharePackage, String appName) {
		super();
		this.iconId = iconId;
		this.name = name;
		this.markStr = markStr;
		this.sharePackage = sharePackage;
		this.appName = appName;
	}
	
	/**
	 * Builds a new list on each call, in the order Sina Weibo, WeChat, WeChat Moments. The last
	 * two share the package com.tencent.mm, so an installed-check by package gives the same answer
	 * for both, while markStr tells them apart.
	 */
	public static List<ShareItem> getLsShare() {
		List<ShareItem> ls = new ArrayList<ShareItem>();
		ShareItem share2 = new ShareItem(R.drawable.logo_sinaweibo, "新浪微博", "SinaWeibo",
				"com.sina.weibo", "新浪微博");
		ShareItem share4 = new ShareItem(R.drawable.share_icon_weixin, "微信", "Wechat",
				"com.tencent.mm", "微信");
		ShareItem share5 = new ShareItem(R.drawable.share_icon_friend, "朋友圈", "WechatMoments",
				"com.tencent.mm", "微信");
		ls.add(share2);
		ls.add(share4);
		ls.add(share5);
		return ls;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMarkStr() {
		return markStr;
	}

	public void setMarkStr(String markStr) {
		this.markStr = markStr;
	}

	public String getSharePackage() {
		return sharePackage;
	}

	public void setSharePackage(String sharePackage) {
		this.sharePackage = sharePackage;
	}
}
