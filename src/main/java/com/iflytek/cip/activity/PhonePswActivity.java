/*
 * Asks for the current password before opening ModifyTelephoneActivity. The submit button stays
 * disabled until the field has non-blank text. Submitting sends the account's mobile number and
 * the typed password through VolleyUtil under code 4097. handleMessage receives the SoapResult: on
 * success it opens ModifyTelephoneActivity with the verified password as an extra and closes, and
 * on failure it toasts the server's error name or a fallback. verifyInfo stores the text in
 * edtPswStr, which both the request and the success handler read.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class PhonePswActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private LinearLayout back;
	private TextView forgetPsw;
	private TextView submit;
	private EditText edtPsw;
	private View contentView;
	private Handler mHandler;
	/**
	 * Password captured by verifyInfo at submit time; it is both sent and later forwarded, so it
	 * is not read from the field again after the click.
	 */
	private String edtPswStr;
	private VolleyUtil mVolleyUtil;// 网络访问控制
	private CIPAccountDao accountDao;
	/**
	 * Account for the stored "userId" (an empty string if unset); its mobile number is the user
	 * name sent for verification.
	 */
	private CIPAccount account;
	private CIPApplication application;
	private Handler handler;
	private CommUtil commUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telephone_psw);
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_telephone_psw, null);
		initView();
		application = (CIPApplication) getApplication();
		handler = new Handler(this);
		// VolleyUtil posts replies to handler, whose callback is this activity's handleMessage.
		mVolleyUtil = new VolleyUtil(this, handler);
		commUtils = new CommUtil();
		mHandler = new Handler(this);
		accountDao = new CIPAccountDao(this);
		account = accountDao.getAccountByUserId(application.getString("userId", ""));
		// Starts disabled because the field begins empty; the watcher below enables it.
		submit.setEnabled(false);
		txtChangeLisnter();

	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.psw_back);
		back.setOnClickListener(this);
		edtPsw = (EditText) findViewById(R.id.edt_psw);
		edtPsw.setOnClickListener(this);
		submit = (TextView) findViewById(R.id.psw_submit);
		submit.setOnClickListener(this);
		forgetPsw = (TextView) findViewById(R.id.forget_password);
		forgetPsw.setOnClickListener(this);

	}

	private void txtChangeLisnter() {
		edtPsw.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables submit and switches to the active background only for non-blank text, so
				// every edit keeps the button's state and look in step.
				if (StringUtils.isNotBlank(edtPsw.getText().toString())) {
					submit.setBackgroundResource(R.drawable.btn_selector);
					submit.setEnabled(true);
				} else {
					submit.setBackgroundResource(R.drawable.bg_login_btn_unable);
					submit.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.psw_back:
			finish();
			break;
		case R.id.forget_password:
			intent.setClass(this, ForgetPassWordActivity.class);
			startActivity(intent);
			break;
		case R.id.psw_submit:
			// verifyInfo must run before submitToWebPsw because it fills edtPswStr.
			if (verifyInfo()) {
				submitToWebPsw();
			}
			break;

		default:
			break;
		}
	}

	private void submitToWebPsw() {

		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("userName", account.getMOBILE_PHONE());
		dataMap.put("password", edtPswStr);
		mVolleyUtil.init("3cbfc5b346fd40cc848fc8d1d007888f", dataMap, 4097, true, true, "验证密码中，请稍后...");
	}

	private boolean verifyInfo() {
		edtPswStr = edtPsw.getText().toString();
		if (StringUtils.isBlank(edtPswStr)) {
			BaseToast.showToastNotRepeat(this, "请输入原密码", 2000);
			return false;
		}
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		SoapResult result = (SoapResult) msg.obj;
		String errorMsg = "";
		JsonParser parse = new JsonParser();
		int errorCode = -1;
		switch (msg.what) {
		case 4097:
			if (result.isFlag()) {
				Intent intent=new Intent(this,ModifyTelephoneActivity.class);
				// The verified password goes to the next screen as the "password" extra, and this
				// screen closes.
				intent.putExtra("password", edtPswStr);
				startActivity(intent);
				finish();
			} else {
				// The error code text is parsed as JSON and must hold a number, otherwise getAsInt
				// throws before any toast is shown.
				errorCode = parse.parse(result.getErrorCode()).getAsInt();
				errorMsg = result.getErrorName();
				// A server-supplied error name is preferred; the generic wrong-password text is
				// used only when it is blank.
				if (StringUtils.isNotBlank(errorMsg)) {
					BaseToast.showToastNotRepeat(this, errorMsg, 2000);
				} else {
					BaseToast.showToastNotRepeat(this, "密码输入有误", 2000);
				}
			}
			break;

		default:
			break;
		}

		// Returning false lets the Handler's own handling run too.
		return false;
	}
}
