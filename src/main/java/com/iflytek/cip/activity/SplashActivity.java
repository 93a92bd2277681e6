/*
 * Opens HomeActivity either at once or after the application prepares the HTML bundle, depending
 * on checkHTML. initHTML reports back through a handler bound to this activity, and only message
 * what 20560 opens the home screen.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iflytek.cip.application.CIPApplication;

/**
 * 启动页：首次启动时解压页面包（assets/cip.zip），完成后打开首页
 */
public class SplashActivity extends Activity implements Handler.Callback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CIPApplication application = (CIPApplication) getApplication();
		if (application.checkHTML()) {
			openHome();
		} else {
			application.initHTML(new Handler(this));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 20560) {
			openHome();
		}
		// Returning true marks every message as handled, including ones that do not open the home
		// screen.
		return true;
	}

	private void openHome() {
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}
