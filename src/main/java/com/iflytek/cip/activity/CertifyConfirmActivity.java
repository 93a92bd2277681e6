/*
 * First step of real-name verification. It checks the typed name and ID number, then passes them
 * with type "2" to CertifyActivity for the photo upload. When that screen returns RESULT_OK, this
 * one also finishes with RESULT_OK so the outcome reaches its own caller. Any other result leaves
 * the form open for another try.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;

/**
 * 实名认证：填写姓名和身份证号，再到 CertifyActivity 上传证件照片；认证提交成功返回 RESULT_OK
 */
public class CertifyConfirmActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CERTIFY = 1;

	private EditText nameEdt;
	private EditText sfzhEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certify_confirm);
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(this);
		((TextView) findViewById(R.id.certify_next)).setOnClickListener(this);
		nameEdt = (EditText) findViewById(R.id.certify_name);
		sfzhEdt = (EditText) findViewById(R.id.certify_sfzh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.certify_next:
			// Both fields are trimmed, so a name made only of spaces counts as blank. Spaces
			// around the ID number do not count toward its length.
			String name = nameEdt.getText().toString().trim();
			String sfzh = sfzhEdt.getText().toString().trim();
			if (StringUtils.isBlank(name)) {
				BaseToast.showToastNotRepeat(this, "请输入真实姓名", 2000);
			} else if (sfzh.length() != 18) {
				BaseToast.showToastNotRepeat(this, "请输入18位身份证号", 2000);
			} else {
				// 手持身份证照片 + 身份证正反面
				Intent intent = new Intent(this, CertifyActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("name", name);
				intent.putExtra("sfzh", sfzh);
				startActivityForResult(intent, REQUEST_CERTIFY);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CERTIFY && resultCode == RESULT_OK) {
			// Success is passed up to the caller, but the data intent from CertifyActivity is not
			// forwarded.
			setResult(RESULT_OK);
			finish();
		}
	}
}
