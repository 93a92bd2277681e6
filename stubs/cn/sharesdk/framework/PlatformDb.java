package cn.sharesdk.framework;

/**
 * ShareSDK（PlatformDb）的替身：平台授权后的用户信息；替身从未授权，各项为 null。
 */
public class PlatformDb {

	/**
	 * Every getter returns null, unlike ShareSDK, which returns the authorized user's stored data.
	 */
	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	/** "m" 男，"f" 女 */
	public String getUserGender() {
		return null;
	}
}
