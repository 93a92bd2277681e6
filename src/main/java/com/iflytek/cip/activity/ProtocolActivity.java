/*
 * Shows an agreement page in the hybrid web container. The title extra fills the header, and the
 * url extra is loaded as given, without the application's handleUrl step that AboutForH5Activity
 * uses.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

/**
 * 用户协议页面（extra：title 标题，url 协议页面地址）
 */
public class ProtocolActivity extends BaseWebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_h5);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.about_container);
	}
}
