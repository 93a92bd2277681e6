/*
 * Shows a full-screen, dimmed sheet with a grid of share targets built from
 * ShareItem.getLsShare(). Tapping a cell passes that item to share and closes the sheet; the
 * cancel text or a tap above the rootView panel also closes it. share first checks that the
 * target's client package is installed and only shows a toast when it is not. Otherwise it opens a
 * ShareSDK OnekeyShare dialog filled from the ShareContent given to the constructor, with a fixed
 * title, share page link and logo used where fields are empty or null. shareCallback then reports
 * the result by toast and log.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.ShareGvAdapter;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.ShareContent;
import com.iflytek.cip.domain.ShareItem;

import java.util.HashMap;
import java.util.List;

public class SharePopupWindow extends PopupWindow {
	private Context context;
	private GridView gv;
	private List<ShareItem> lsShare;
	private ShareGvAdapter adapter;
	private TextView cancel, copy;
	private View mMenuView;
	private ShareContent shareContent;
	private String shareUrl = "";
	private CIPApplication ap;

	public SharePopupWindow(Context context, ShareContent sharecontent) {
		super(context);
		this.context = context;
		shareContent = sharecontent;
		ap = (CIPApplication) (context.getApplicationContext());
		lsShare = ShareItem.getLsShare();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_share, null);
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupwindowAnimationStyle);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The sheet fills the screen, so the top of rootView divides the dimmed backdrop
				// from the panel. For example, if rootView starts at 900 px, an ACTION_UP at y=400
				// dismisses and y=1000 does not. Returning true consumes every touch on the
				// backdrop.
				int height = mMenuView.findViewById(R.id.rootView).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		gv = (GridView) mMenuView.findViewById(R.id.popup_share_gv);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes lsShare, the same list handed to the adapter below, so each
				// cell maps to its own item.
				ShareItem share = lsShare.get(position);
				share(share);
				dismiss();
			}
		});
		cancel = (TextView) mMenuView.findViewById(R.id.popup_share_cancle);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		adapter = new ShareGvAdapter(context, lsShare);
		gv.setAdapter(adapter);
	}

	/**
	 * 分享到所选平台，客户端未安装时只提示安装
	 * 
	 * @param share
	 */

	private void share(ShareItem share) {
		ShareSDK.initSDK(context);

		// A null package skips the install check and shares at once. A package that isInstallApp
		// cannot find only produces the toast, and no dialog opens.
		if (share.getSharePackage() != null
				&& !isInstallApp(share.getSharePackage())) {
			BaseToast.showToastNotRepeat(context,
					"您未安装" + share.getAppName() + "客户端，请先安装", 2000);
		} else {
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// 是否直接分享
			oks.setSilent(false);
			// 指定弹窗形式
			oks.setDialogMode();
			String platform = share.getMarkStr();
			oks.setPlatform(platform);
			// The Moments item always gets the fixed title and ignores the ShareContent title.
			if ("朋友圈".equals(share.getName())) {
				oks.setTitle("缴费、办事、出行");
			} else {
				if (TextUtils.isEmpty(shareContent.getTitle())) {
					oks.setTitle("缴费、办事、出行");
				} else {
					oks.setTitle(shareContent.getTitle());
				}
			}
			// A null title URL and an empty title URL both fall back to the default share page,
			// for the title link and for the url.
			if (shareContent.getTitleUrl() == null
					|| "".equals(shareContent.getTitleUrl())) {
				oks.setTitleUrl("http://city-portal.example/download/mobile-share/share.html");
				oks.setUrl("http://city-portal.example/download/mobile-share/share.html");
			} else {
				oks.setTitleUrl(shareContent.getTitleUrl());
				oks.setUrl(shareContent.getTitleUrl());
			}

			if ("新浪微博".equals(share.getName())) {
				if (shareContent.getTitleUrl() == null) {
					oks.setText(shareContent.getContent() + "http://city-portal.example/download/mobile-share/share.html\n城市令");
				} else {
					oks.setText(shareContent.getContent() + shareContent.getTitleUrl() + "\n城市令");
				}
				// For Weibo this text replaces the one set just above. It is the title, or the
				// content when the title is empty, followed by the title URL, or by the default
				// share page when that URL is empty.
				if (TextUtils.isEmpty(shareContent.getTitle())) {
					oks.setText(shareContent.getContent()
							+ (TextUtils.isEmpty(shareContent.getTitleUrl()) ? "http://city-portal.example/download/mobile-share/share.html" : shareContent.getTitleUrl()));
				} else {
					oks.setText(shareContent.getTitle()
							+ (TextUtils.isEmpty(shareContent.getTitleUrl()) ? "http://city-portal.example/download/mobile-share/share.html" : shareContent.getTitleUrl()));
				}

			} else {
				// Other platforms get only the title, or the content when the title is empty, with
				// no link added to the text.
				if (TextUtils.isEmpty(shareContent.getTitle())) {
					oks.setText(shareContent.getContent());
				} else {
					oks.setText(shareContent.getTitle());
				}
		}

			// Only null selects the default logo; an empty image URL is passed on unchanged.
			if (shareContent.getImgUrl() == null) {
				oks.setImageUrl("http://city-portal.example/download/mobile-share/images/logo.png");
			} else {
				oks.setImageUrl(shareContent.getImgUrl());
			}

			// 分享结果回调
			oks.setCallback(new shareCallback());

			// 启动分享GUI
			oks.show(context);
		}
	}

	/**
	 * 判断应用是否安装
	 *
	 * @param packagename
	 * @return
	 */
	public boolean isInstallApp(String packagename) {
		try {
			// The lookup throws NameNotFoundException when the package manager knows no such
			// package, which maps to false.
			context.getPackageManager().getApplicationInfo(packagename,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}



	/**
	 * Receives ShareSDK results. A cancel is only logged, while completion and error each show a
	 * 2000 ms toast and log the platform name and code.
	 */
	public class shareCallback implements PlatformActionListener {

		public void onCancel(Platform platform, int arg1) {
			Log.i("ifltyek=====", "分享取消==" + platform.getName() + "code=="
					+ arg1);
		}

		public void onComplete(Platform platform, int arg1,
				HashMap<String, Object> arg2) {
			BaseToast.showToastNotRepeat(context, "分享成功", 2000);
			Log.i("ifltyek=====", "分享成功==" + platform.getName() + "code=="
					+ arg1);
		}

		public void onError(Platform platform, int arg1, Throwable arg2) {
			BaseToast.showToastNotRepeat(context, "分享失败", 2000);
			// If the Throwable has no message, the log text ends in "null".
			Log.i("ifltyek=====", "分享失败==" + platform.getName() + "code=="
					+ arg1 + "error=" + arg2.getMessage());
		}
	}
	

}
