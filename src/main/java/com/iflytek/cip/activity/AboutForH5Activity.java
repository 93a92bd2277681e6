/*
 * Shows a local web page in the hybrid web container. The title extra fills the header, and the
 * application turns the linkUrl extra into the address that is loaded.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

/**
 * 加载本地H5页面（extra：linkUrl 页面名，title 标题），如"关于我们"
 */
public class AboutForH5Activity extends BaseWebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_h5);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		// handleUrl on the application maps the page name to the URL to load. buildWebContainer
		// finds about_container by id, so the lookup only succeeds after setContentView has run.
		loadUrl(((CIPApplication) getApplication()).handleUrl(getIntent().getStringExtra("linkUrl")));
	}

	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.about_container);
	}
}
