/*
 * Shows the app's version screen from a VersionVo passed in the launching intent. When an update
 * exists, it lists the release notes one row per entry; otherwise it shows the already-latest
 * message. The back button is blocked while a forced update is pending. The update button hands
 * the APK name and download URL to MyService.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.domain.VersionVo;
import com.iflytek.cip.service.MyService;
import com.iflytek.cip.util.VersionUtil;

/**
 * 版本信息界面.
 * 
 */

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

	private VersionVo versionVo;

	// 更新内容区域
	private RelativeLayout rlUpdateContent;

	private LinearLayout llUpdateContent;

	// 版本名
	private TextView tvVersionName;

	// 已是最新版本
	private TextView tvLastVersion;

	// 返回
	private LinearLayout btnBack;

	// 立即更新
	private Button btnUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById only finds views in the
		// inflated content.
		setContentView(R.layout.activity_update);
		initView();
	    // The launching intent must carry a VersionVo under the key "VersionVo"; both this method
	    // and onClick dereference it.
	    versionVo = (VersionVo) getIntent().getSerializableExtra("VersionVo");
		tvVersionName.setText(VersionUtil.getApplicationName(this) + " 1.0.9");
		if (versionVo.isUpdate()) {
			tvLastVersion.setVisibility(View.GONE);
			rlUpdateContent.setVisibility(View.VISIBLE);
			// 逐行解析最新版本信息
			paserContent();
		} else {
			tvLastVersion.setVisibility(View.VISIBLE);
			rlUpdateContent.setVisibility(View.GONE);
		}
	}
	private void initView() {
		btnBack = (LinearLayout) findViewById(R.id.ll_back);
		btnBack.setOnClickListener(this);
		btnUpdate = (Button) findViewById(R.id.btn_update);
		btnUpdate.setOnClickListener(this);
		tvVersionName = (TextView) findViewById(R.id.tv_version_name);
		tvLastVersion = (TextView) findViewById(R.id.tv_latest_version);
		rlUpdateContent = (RelativeLayout) findViewById(R.id.rl_update_content);
		llUpdateContent = (LinearLayout) findViewById(R.id.ll_update_content);
	}

	/**
	 * 逐行解析最新版本信息
	 * 
	 */
	private void paserContent() {
        // Splitting on ";" turns a description such as "Fix login;Faster sync" into two rows, each
        // one an item_update TextView appended to llUpdateContent.
        String[] cons =  versionVo.getUpkDescripton().split(";");
		for (int  i =0 ;i < cons.length;i ++) {
			TextView tvContent = (TextView) LayoutInflater.from(this)
					.inflate(R.layout.item_update, null);
			Log.i("lxj", cons[i]);
			tvContent.setText(cons[i]);
			llUpdateContent.addView(tvContent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Back closes the screen only when no update is pending or it is optional; a forced
			// update instead shows a 2000 ms toast and stays.
			if (versionVo.isUpdate() && versionVo.isUpdateForce()) {
				BaseToast.showToastNotRepeat(UpdateActivity.this, "该版本是强制更新版本，请确认更新",
						2000);
			} else {
				finish();
			}
			break;
		case R.id.btn_update:
			// 更新
			btnUpdate.setEnabled(false);
			btnUpdate.setBackgroundResource(R.drawable.bg_login_btn_unable);
			Intent intent = new Intent(this, MyService.class);
			intent.putExtra("apk_name", versionVo.getUpkName());
			intent.putExtra("url", versionVo.getDownloadUrl());
			this.startService(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen makes the update button usable again with its normal selector
		// background.
		btnUpdate.setEnabled(true);
		btnUpdate.setBackgroundResource(R.drawable.btn_selector);
	}
}
