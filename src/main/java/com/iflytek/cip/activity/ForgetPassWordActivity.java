/*
 * Resets a password in two steps through the unified user request client. sendCode checks the
 * phone number and asks for a verification code; submit then checks the code and the new password
 * and sends the reset. Both replies come back through handleMessage on the handler given to
 * GovernmentRequest, and WHAT_CODE and WHAT_RESET tell them apart. A result code of "200" means
 * success, and a successful reset finishes with RESULT_OK.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.uaac.request.GovernmentRequest;
import com.iflytek.uaac.util.SoapResult;

/**
 * 忘记密码页面：手机号收取验证码后设置新密码（统一用户中心接口）
 */
public class ForgetPassWordActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	/**
	 * These message whats route the two replies. Any other what, or any message whose obj is not a
	 * SoapResult, is ignored.
	 */
	private static final int WHAT_CODE = 12377;
	private static final int WHAT_RESET = 4097;
	private GovernmentRequest mRequest;
	private LinearLayout back;
	private EditText phone;
	private EditText code;
	private EditText password;
	private Button sendCode;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		back = (LinearLayout) findViewById(R.id.forget_back);
		phone = (EditText) findViewById(R.id.forget_phone);
		code = (EditText) findViewById(R.id.forget_code);
		password = (EditText) findViewById(R.id.forget_password_new);
		sendCode = (Button) findViewById(R.id.forget_send_code);
		submit = (Button) findViewById(R.id.forget_submit);
		back.setOnClickListener(this);
		sendCode.setOnClickListener(this);
		submit.setOnClickListener(this);
		mRequest = new GovernmentRequest(this, new Handler(this));
	}

	@Override
	public void onClick(View view) {
		// The phone number is read once for both actions and is not trimmed, so leading or
		// trailing spaces reach the format check and the request.
		String phoneStr = phone.getText().toString();
		switch (view.getId()) {
		case R.id.forget_back:
			finish();
			break;
		case R.id.forget_send_code:
			if (!CommUtil.isMobilePhone(phoneStr)) {
				BaseToast.showToastNotRepeat(this, "请输入正确的手机号", 2000);
				break;
			}
			mRequest.sendVerifyCode(phoneStr, "2", WHAT_CODE, true, "发送验证码中，请稍后...");
			break;
		case R.id.forget_submit:
			String pswStr = password.getText().toString();
			// Submit only checks that the code is not blank and does not require sendCode to have
			// run, so the server decides whether the code is valid.
			if (StringUtils.isBlank(phoneStr) || StringUtils.isBlank(code.getText().toString())) {
				BaseToast.showToastNotRepeat(this, "请输入手机号和验证码", 2000);
			} else if (pswStr.length() < 6 || pswStr.length() > 20 || !CommUtil.isMatcherPassword(pswStr)) {
				BaseToast.showToastNotRepeat(this, "密码为6-20位字母和数字组合", 2000);
			} else {
				// The phone number is passed in two argument positions, and the first argument is
				// an empty string.
				mRequest.forgetPwd("", phoneStr, phoneStr, pswStr, code.getText().toString(), "2",
						WHAT_RESET, true, "重置密码中，请稍后...");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (!(msg.obj instanceof SoapResult)) {
			return false;
		}
		SoapResult result = (SoapResult) msg.obj;
		boolean ok = "200".equals(result.getCode());
		if (msg.what == WHAT_CODE) {
			BaseToast.showToastNotRepeat(this, ok ? "验证码已发送" : result.getMsg(), 2000);
		} else if (msg.what == WHAT_RESET) {
			if (ok) {
				BaseToast.showToastNotRepeat(this, "密码重置成功，请重新登录", 2000);
				setResult(RESULT_OK);
				finish();
			} else {
				// Falls back to a fixed message when the server returns no text.
				BaseToast.showToastNotRepeat(this, StringUtils.isNotBlank(result.getMsg()) ? result.getMsg() : "重置密码失败", 2000);
			}
		}
		return false;
	}
}
