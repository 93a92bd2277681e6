/*
 * Shows the new-user guide as a fan of icons that fly out from the cancel button, and sends a tap
 * on each icon to another screen before closing itself. onCreate always sets radius from the
 * screen width. Only a "flag" extra of 5 then runs, in this order, stub inflation, assgetinit
 * (finds the views and fills imageViews), showSectorMenu (animates them onto an arc of that
 * radius) and showcontrol (makes them visible). onClick and onBackPressed both end the activity,
 * and the scan icon and a back press return RESULT_OK.
 */
package com.iflytek.cip.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.base.BaseActivity;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.PFUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导界面
 */
public class NewhandGuideActivity extends BaseActivity {
	private static final int REQUEST_SCAN_CODE = 1009;
	/**
	 * Fan icons; they stay null unless onCreate took the flag-5 path, and onClick relies on that
	 * path having run.
	 */
	private ImageView iv_about, iv_aivoice, iv_feedback, iv_scan, iv_share;
	private CIPApplication application;
	/**
	 * Fan icons in the order assgetinit adds them; showSectorMenu gives index i its own angle, so
	 * this order decides where each icon lands.
	 */
	private List<ImageView> imageViews = new ArrayList<>();
	/**
	 * angle holds the arc position of the icon being placed and is rewritten on each pass of the
	 * showSectorMenu loop.
	 */
	private int closeangle, angle;
	private final int NEWHANDEL_FLAG_ONE = 0,
			NEWHANDEL_FLAG_TWO = 1,
			NEWHANDEL_FLAG_THREE = 2,
			NEWHANDEL_FLAG_FIVE = 4,
			NEWHANDEL_FLAG_SIX = 5;
	/**
	 * Distance in pixels from the fan's origin to each icon, set by getMetrics before
	 * showSectorMenu reads it.
	 */
	private int radius;
	private ImageView iv_cancel;
	private String telephone;
	private ViewStub stub1, stub2, stub3, stub4,stub5,stub6;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏布局
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.newhandguide);
		application = (CIPApplication) getApplicationContext();
		Intent it = getIntent();
		DisplayMetrics dm = new DisplayMetrics();
		getMetrics(dm);
		// The default of 11 matches no case, so a launch without the extra shows only the base
		// layout and sets up no icons.
		int flag=it.getIntExtra("flag", 11);
		switch (flag) {
		case NEWHANDEL_FLAG_SIX:
			stub5 = (ViewStub) findViewById(R.id.vsguide);
			// Making the stub visible inflates its layout; this is done before assgetinit runs its
			// lookups.
			stub5.setVisibility(View.VISIBLE);
			// assgetinit must come first, because showSectorMenu needs iv_cancel and a filled
			// imageViews list.
			assgetinit();
			showSectorMenu();
			showcontrol();
			break;

		default:
			break;
		}

	}

	/**
	 * 获取屏幕尺寸
	 */
	private void getMetrics(DisplayMetrics dm) {
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 宽度
		// 根据屏幕宽度设置菜单半径
		if (screenWidth <= 720) {
			radius = 300;
		} else if (screenWidth <= 720 && screenWidth > 1080) {
			if (screenWidth <= 1080 && screenWidth > 1440) {
				if (screenWidth <= 1440 && screenWidth >= 2160) {
					radius = 600;
				} else {
					radius = 600;
				}
			} else {
				radius = 500;
			}
		} else {
			radius = 400;
		}

	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		if (v.getId() == iv_cancel.getId()) {
			// The rotation back to 0 is started, but finish() follows at once without waiting for
			// its 500 ms.
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_cancel, "rotation", 45f, 0f);
			objectAnimator.setDuration(500);
			objectAnimator.start();
			finish();
		} else if (v.getId() == iv_feedback.getId()) {
			Intent intent=new Intent(this,SettingActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == iv_scan.getId()) {
			// The scan icon only reports RESULT_OK to the caller and closes; with no network it
			// also shows a toast, yet it still finishes.
			setResult(RESULT_OK);

			if (!NetUtil.isNetworkAvailable(this)) {
				BaseToast.DefaultToast(this, "网络未连接,请先连接网络!", 2000);
			}

			finish();
		} else if (v.getId() == iv_aivoice.getId()) {
			Intent intelligent = new Intent(this, IntelligentSpeechActivity.class);
			startActivity(intelligent);
			finish();
		} else if (v.getId() == iv_share.getId()) {
			Intent intelligent = new Intent(this, HelpFeedbackActivity.class);
			startActivity(intelligent);
			finish();
		} else if (v.getId() == iv_about.getId()) {
			Intent about = new Intent(this, AboutForH5Activity.class);
			// The about page gets a relative page name and a title through extras.
			about.putExtra("linkUrl", "about-us.html");
			about.putExtra("title", "关于爱商丘");
			startActivity(about);
			finish();
		}
	}

	/**
	 * 显示图标
	 */
	private void showSectorMenu() {
		// Turns the cancel icon from 30 to 90 degrees while the icons spread out.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_cancel, "rotation", 30f, 90f);
		objectAnimator.setDuration(500);
		objectAnimator.start();
		for (int i = 0; i < imageViews.size(); i++) {
			PointF point = new PointF();
			// With the five icons from assgetinit this is 120 / 4 = 30, giving 30, 60, 90, 120 and
			// 150 degrees for about, share, aivoice, scan and feedback; at least two icons are
			// needed so the divisor is not zero.
			int avgAngle = 120 / (imageViews.size() - 1);
			if (i == 0) {
				angle = 30;
			} else {
				angle = 0;
				angle = avgAngle * i + 30;
			}
			// Converts the angle to radians and takes the polar offset; Y is negated because
			// screen Y grows downward, so the icons move up. At 30 degrees and radius 400, the
			// about icon ends about 346 px right and 200 px up.
			point.x = (float) Math.cos(Math.PI / 180 * angle) * radius;
			point.y = (float) -Math.sin(Math.PI / 180 * angle) * radius;
			ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(imageViews.get(i), "translationX", 0f, point.x);
			ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imageViews.get(i), "translationY", 0f, point.y);
			// Both alpha animators use the same keyframes, so the icon blinks through 0, 0.5, 0
			// and 0.5 and ends fully opaque within the set's 500 ms.
			ObjectAnimator alphaanimx = ObjectAnimator.ofFloat(imageViews.get(i), "alpha", 0f, 0.5f, 0f, 0.5f, 1f);
			ObjectAnimator alphaanimy = ObjectAnimator.ofFloat(imageViews.get(i), "alpha", 0f, 0.5f, 0f, 0.5f, 1f);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(500);
			animatorSet.play(objectAnimatorX).with(objectAnimatorY).with(alphaanimx).with(alphaanimy);
			animatorSet.start();
		}
	}

	private void showcontrol() {
		iv_about.setVisibility(View.VISIBLE);
		iv_feedback.setVisibility(View.VISIBLE);
		iv_scan.setVisibility(View.VISIBLE);
		iv_aivoice.setVisibility(View.VISIBLE);
		iv_share.setVisibility(View.VISIBLE);
	}

	private void assgetinit() {
		iv_about = (ImageView) findViewById(R.id.iv_aboutus);
		imageViews.add(iv_about);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		imageViews.add(iv_share);
		iv_aivoice = (ImageView) findViewById(R.id.iv_aivoice);
		imageViews.add(iv_aivoice);
		iv_scan = (ImageView) findViewById(R.id.iv_scan);
		imageViews.add(iv_scan);
		iv_feedback = (ImageView) findViewById(R.id.iv_feedback);
		imageViews.add(iv_feedback);
		iv_cancel = (ImageView) findViewById(R.id.cancels);
	}

	@Override
	public void onBackPressed() {
		// Logged-in users get two preference flags stored as true; the caller receives RESULT_OK
		// either way.
		if (application.isLogin()) {
			PFUtils.putBooleanValue(this, "isshowback", true);
			PFUtils.putBooleanValue(this, "appshowpop", true);
		}
		setResult(RESULT_OK);
		finish();
	}

}
