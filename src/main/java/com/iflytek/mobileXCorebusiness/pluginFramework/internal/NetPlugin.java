package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import java.io.Serializable;

/**
 * 在线插件简介信息.
 * 记录了与在线插件的id、版本信息、下载信息等
 */
public class NetPlugin implements Serializable {
	private static final long serialVersionUID = 3616446047906793138L;
	
	/** 插件id. */
	private String mId;
	
	/** 插件同名规范中的标识符. */
	private String mPluginId;
	/** 插件同名规范中的版本号. */
	private String mVersion;
	/** 插件的中文名. */
	private String mName;
	
	/** 标识插件的作者. */
	private String mAuthor;
	/** 标识插件的大小. */
	private String mSize;
	/** 插件的下载地址. */
	private String mLinkUrl;
	/** Manifest文件的位置标识前缀，预览地址的一部分. */
	private String mPreUrl;
	/** 插件图片地址，logo. */
	private String mImageUrl;
	/** 插件评分. */
	private String mScore;
	/** 下载次数. */
	private int mDownloadCount;
	/** 分享时带的文字.  */
	private String mShareText;
	/** 插件的中文描述. */
	private String mDesc; 
	/** 插件包名. */
	private String mPkgName;
	/** 是否自动下载标识(0:非自动下载1:自动下载). */
	private String mIsAutoDownload;
	/** 缺失时是否自动安装标识(0:不自动安装1:自动安装). */
	private String mIsAutoInstall;

	/**
	 * 得到插件id.
	 *
	 * @return 插件id
	 */
	public String getId() {
		return mId;
	}

	/**
	 * 得到插件同名规范中的标识符.
	 *
	 * @return 插件同名规范中的标识符
	 */
	public String getPluginId() {
		return mPluginId;
	}

	/**
	 * 得到插件同名规范中的版本号.
	 *
	 * @return 插件同名规范中的版本号
	 */
	public String getVersion() {
		return mVersion;
	}

	/**
	 * 得到插件的中文名.
	 *
	 * @return 插件的中文名
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 得到标识插件的作者.
	 *
	 * @return 标识插件的作者
	 */
	public String getAuthor() {
		return mAuthor;
	}

	/**
	 * 得到标识插件的大小.
	 *
	 * @return 标识插件的大小
	 */
	public String getSize() {
		return mSize;
	}

	/**
	 * 得到插件的下载地址.
	 *
	 * @return 插件的下载地址
	 */
	public String getLinkUrl() {
		return mLinkUrl;
	}

	/**
	 * 得到manifest文件的位置标识前缀，预览地址的一部分.
	 *
	 * @return manifest文件的位置标识前缀，预览地址的一部分
	 */
	public String getPreUrl() {
		return mPreUrl;
	}

	/**
	 * 得到插件图片地址，logo.
	 *
	 * @return 插件图片地址，logo
	 */
	public String getImageUrl() {
		return mImageUrl;
	}

	/**
	 * 得到插件评分.
	 *
	 * @return 插件评分
	 */
	public String getScore() {
		return mScore;
	}

	/**
	 * 得到下载次数.
	 *
	 * @return 下载次数
	 */
	public int getDownloadCount() {
		return mDownloadCount;
	}

	/**
	 * 得到分享时带的文字. 
	 *
	 * @return 分享时带的文字. 
	 */
	public String getShareText() {
		return mShareText;
	}

	/**
	 * 得到插件的中文描述.
	 *
	 * @return 插件的中文描述
	 */
	public String getDesc() {
		return mDesc;
	}

	/**
	 * 设置插件id.
	 *
	 * @param id the new id
	 */
	public void setId(String id) {
		this.mId = id;
	}

	/**
	 * 设置插件同名规范中的标识符.
	 *
	 * @param pluginId the new plugin id
	 */
	public void setPluginId(String pluginId) {
		this.mPluginId = pluginId;
	}

	/**
	 * 设置插件同名规范中的版本号.
	 *
	 * @param version the new version
	 */
	public void setVersion(String version) {
		this.mVersion = version;
	}

	/**
	 * 设置插件的中文名.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * 设置标识插件的作者.
	 *
	 * @param author the new author
	 */
	public void setAuthor(String author) {
		this.mAuthor = author;
	}

	/**
	 * 设置标识插件的大小.
	 *
	 * @param size the new size
	 */
	public void setSize(String size) {
		this.mSize = size;
	}

	/**
	 * 设置插件的下载地址.
	 *
	 * @param linkUrl the new link url
	 */
	public void setLinkUrl(String linkUrl) {
		this.mLinkUrl = linkUrl;
	}

	/**
	 * 设置manifest文件的位置标识前缀，预览地址的一部分.
	 *
	 * @param preUrl the new pre url
	 */
	public void setPreUrl(String preUrl) {
		this.mPreUrl = preUrl;
	}

	/**
	 * 设置插件图片地址，logo.
	 *
	 * @param imageUrl the new image url
	 */
	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	/**
	 * 设置插件评分.
	 *
	 * @param score the new score
	 */
	public void setScore(String score) {
		this.mScore = score;
	}

	/**
	 * 设置下载次数.
	 *
	 * @param downloadCount the new download count
	 */
	public void setDownloadCount(int downloadCount) {
		this.mDownloadCount = downloadCount;
	}

	/**
	 * 设置分享时带的文字. 
	 *
	 * @param shareText the new share text
	 */
	public void setShareText(String shareText) {
		this.mShareText = shareText;
	}

	/**
	 * 设置插件的中文描述.
	 *
	 * @param desc the new desc
	 */
	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	public String getPkgName() {
		return mPkgName;
	}

	public void setPkgName(String pkgName) {
		this.mPkgName = pkgName;
	}

	public boolean isAutoDownload() {
		return "1".equals(mIsAutoDownload);
	}

	public void setAutoDownload(String isAutoDownload) {
		this.mIsAutoDownload = isAutoDownload;
	}

	public boolean isAutoInstall() {
		return "1".equals(mIsAutoInstall);
	}

	public void setAutoInstall(String isAutoInstall) {
		this.mIsAutoInstall = isAutoInstall;
	}

	@Override
	public String toString() {
		return "NetPlugin [mId=" + mId + ", mPluginId=" + mPluginId + ", mVersion=" + mVersion + ", mName=" + mName
				+ ", mAuthor=" + mAuthor + ", mSize=" + mSize + ", mLinkUrl=" + mLinkUrl + ", mPreUrl=" + mPreUrl
				+ ", mImageUrl=" + mImageUrl + ", mScore=" + mScore + ", mDownloadCount=" + mDownloadCount
				+ ", mShareText=" + mShareText + ", mDesc=" + mDesc + ", mPkgName=" + mPkgName + ", mIsAutoDownload="
				+ mIsAutoDownload + ", mIsAutoInstall=" + mIsAutoInstall + "]";
	}
	
}
