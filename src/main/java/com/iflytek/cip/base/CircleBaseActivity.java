/*
 * Activity base that sets a gradient top bar and its own status bar colour, then defers to
 * BaseActivity.
 */
package com.iflytek.cip.base;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cip.R;

public class CircleBaseActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {

		// Both are assigned before super.onCreate runs, so any use of them there sees these
		// values.
		top_bar_bg = R.drawable.shape_action_bar_gradient;
		statusbar_color = R.color.sq_tab_text_bg; // 状态栏
		super.onCreate(savedInstanceState);
	}

	private static final String TAG = "SocialBaseActivity";

	/**
	 * 更新登录信息
	 */
	protected void updateLoginInfo() {
		Log.d(TAG, "---update---");
	}

}
