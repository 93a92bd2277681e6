/*
 * Shows the verified name and a masked ID number for the account whose id is stored under userId
 * in the application. When no such account is found, the text fields keep their layout defaults.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;

/**
 * 实名认证成功：显示已认证的姓名和身份证号（中间打码）
 */
public class CertifySuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certify_success);
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(this);

		CIPApplication application = (CIPApplication) getApplication();
		CIPAccount cipAccount = new CIPAccountDao(this).getAccountByUserId(application.getString("userId"));
		if (cipAccount != null) {
			// The regex replaces every character that has a character before it and after it, so
			// only the first and last characters remain: "ABCDE" becomes "A***E". Strings of one
			// or two characters stay unchanged, and a null number is shown as empty.
			String sfzh = cipAccount.getSfzh() == null ? "" : cipAccount.getSfzh().replaceAll("(?<=.).(?=.)", "*");
			((TextView) findViewById(R.id.certify_name)).setText(cipAccount.getName());
			((TextView) findViewById(R.id.certify_sfzh)).setText(sfzh);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
