/*
 * Lets the signed-in user change their password. Two watched fields keep the submit button enabled
 * only while both hold non-blank text. On submit, verifyInfo checks the input and submitToWeb
 * sends the old password, the new password and the account token through VolleyUtil. VolleyUtil
 * reports back through the Handler made in onCreate, and handleMessage branches on the code given
 * to init: 4097 is the change result, and 4098 is an old-password check that calls submitToWeb on
 * success. The account that supplies the phone number and token is looked up once in onCreate by
 * the saved userId.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.PswSuccessPopupwindow;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class PswActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private LinearLayout back;
	private EditText oldPsw, newPsw;
	private TextView submit, forgetPsw;
	private String oldPswStr, newPswStr;
	private View contentView;
	private ImageView oldImageEye, newImageEye;
	private Handler mHandler;
	private VolleyUtil mVolleyUtil;
	private CIPApplication application;
	private CIPAccountDao accountDao;
	private CIPAccount account;
	private PswSuccessPopupwindow pswPopupwindow;
    RelativeLayout oldPswRL,newPswRL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_password);
		initView();
		// A separate inflated copy of the layout, used only as the anchor view passed to
		// showAtLocation for the success popup.
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_change_password, null);
		application = (CIPApplication) getApplication();
		// The activity is the Handler callback, so the request results that VolleyUtil posts
		// arrive in handleMessage on the thread that ran onCreate.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		accountDao = new CIPAccountDao(this);
		account = accountDao.getAccountByUserId(application.getString("userId", ""));
		// Submit starts disabled; the text watchers enable it once both fields have text.
		submit.setEnabled(false);
		txtChangeLisnter();
		// Both eye icons start closed, matching the masked password fields.
		oldImageEye.setImageResource(R.drawable.login_eyeclose);
		newImageEye.setImageResource(R.drawable.login_eyeclose);
	}

	private void initView() {
		back=(LinearLayout) findViewById(R.id.psw_back);
		back.setOnClickListener(this);
        
		oldPsw = (EditText) findViewById(R.id.old_psw);
		oldPsw.setOnClickListener(this);
		newPsw=(EditText) findViewById(R.id.new_psw);
		newPsw.setOnClickListener(this);
		oldPswRL=(RelativeLayout) findViewById(R.id.old_psw_rl);
		oldPswRL.setOnClickListener(this);
		newPswRL=(RelativeLayout) findViewById(R.id.new_psw_rl);
		newPswRL.setOnClickListener(this);
		
		submit=(TextView) findViewById(R.id.psw_submit);
		submit.setOnClickListener(this);
		forgetPsw=(TextView) findViewById(R.id.forget_password);
		forgetPsw.setOnClickListener(this);
		oldImageEye = (ImageView) findViewById(R.id.old_imageEye);
		oldImageEye.setOnClickListener(this);
		newImageEye = (ImageView) findViewById(R.id.new_imageEye);
		newImageEye.setOnClickListener(this);
	}

	/**
	 * 为输入框设置监听信息
	 */
	private void txtChangeLisnter() {
		oldPsw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each field gets the same check, because a change in either field can flip
				// whether both are filled.
				if (StringUtils.isNotBlank(oldPsw.getText().toString()) && StringUtils.isNotBlank(newPsw.getText().toString())) {
					submit.setBackgroundResource(R.drawable.btn_selector);
					submit.setEnabled(true);
				} else {
					submit.setBackgroundResource(R.drawable.bg_login_btn_unable);
					submit.setEnabled(false);
				}
			}
		});

		newPsw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotBlank(oldPsw.getText().toString()) && StringUtils.isNotBlank(newPsw.getText().toString())) {
					submit.setBackgroundResource(R.drawable.btn_selector);
					submit.setEnabled(true);
				} else {
					submit.setBackgroundResource(R.drawable.bg_login_btn_unable);
					submit.setEnabled(false);
				}
			}
		});
	}

	/**
	 * 系统点击事件的监听通用接口
	 */
	@Override
	public void onClick(View view) {
	    // The intent is used only by the forget_password case.
	    Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.psw_back:
		     finish();
			break;
		case R.id.old_imageEye:
			/**
			 * 隐藏/显示密码
			 */
			if (PasswordTransformationMethod.getInstance() == oldPsw.getTransformationMethod()) {
				oldPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				oldImageEye.setImageResource(R.drawable.login_eye);
			} else {
				oldPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				oldImageEye.setImageResource(R.drawable.login_eyeclose);
			}
			// Places the cursor back at the end of the text after the display mode has been
			// switched.
			oldPsw.setSelection(oldPsw.getText().toString().length());
			break;
		case R.id.new_imageEye:// 隐藏/显示密码
			if (PasswordTransformationMethod.getInstance() == newPsw.getTransformationMethod()) {
				newPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				newImageEye.setImageResource(R.drawable.login_eye);
			} else {
				newPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				newImageEye.setImageResource(R.drawable.login_eyeclose);
			}
			newPsw.setSelection(newPsw.getText().toString().length());
			break;

		case R.id.forget_password:

		    intent.setClass(this, ForgetPassWordActivity.class);
		    startActivity(intent);
		    break;
		case R.id.psw_submit:
		    // A successful verifyInfo goes straight to submitToWeb; the old-password check in
		    // submitToWebPsw is not part of this path.
		    if(verifyInfo())
		    {
				submitToWeb();
		    }
			break;
		}
	}

	/**
	 * 原始密码的校验
	 */
	private void submitToWebPsw() {
		// Sends the phone number and old password with code 4098; in handleMessage a success
		// result from this request chains into submitToWeb.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("userName", account.getMOBILE_PHONE());
		dataMap.put("password", oldPswStr);
		mVolleyUtil.init("3cbfc5b346fd40cc848fc8d1d007888f", dataMap, 4098, true, true, "修改密码中，请稍后...");
	}
	
	/**
	 * 输入密码的校验
	 */
    private boolean verifyInfo()  //判断旧密码、新密码是否为空，是否合法
	  {
		  // Stores the text in the fields so that later checks and requests read the same values.
		  oldPswStr= oldPsw.getText().toString();
		  newPswStr= newPsw.getText().toString();
		  
		  if ( StringUtils.isBlank(oldPswStr) )
		  {
			  BaseToast.showToastNotRepeat(this, "请输入原密码", 2000);
			  return false;
		  }
		  if ( StringUtils.isBlank(newPswStr) )
		  {
			  BaseToast.showToastNotRepeat(this, "请输入新密码", 2000);
			  return false;
		  }
		  // Example: "abc12" has 5 characters and is rejected, as is any password of 21 or more
		  // characters.
		  if ( newPswStr.length()<6 || newPswStr.length()>20 )
		  {
			  BaseToast.showToastNotRepeat(this, "密码长度需在6-20位之间", 2000);
			  return false;
		  }
		  
		  if ( !CommUtil.isMatcherPassword(newPswStr) )
		  {
			  BaseToast.showToastNotRepeat(this, "密码只能输入数字、字母、符号", 2000);
			  return false;
		  }
		  // Checked last, so an identical but otherwise valid password gets this specific message.
		  if (TextUtils.equals(oldPswStr, newPswStr)) {
			  BaseToast.showToastNotRepeat(this, "原密码和新密码不能一样", 2000);
			  return false;
		  }

		  return true;
	  }
    
	
    private void submitToWeb() {
        // Reads the fields again into locals; these hold the same text that verifyInfo just
        // validated.
        String newPswStr = newPsw.getText().toString();
        String oldPswStr = oldPsw.getText().toString();
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("newPassword", newPswStr);
        dataMap.put("oldPassword", oldPswStr);
        // The token comes from the account loaded in onCreate.
        dataMap.put("token", account.getToken());
        mVolleyUtil.init("b585e8c568c64328800659a6a5fc0e79", dataMap, 4097, true, true, "修改密码中，请稍后...");
    }
    
    /**
     * 修改密码
     */
	@Override
	public boolean handleMessage(Message msg) {
		// Each message from VolleyUtil is expected to carry a SoapResult in obj.
		SoapResult result = (SoapResult) msg.obj;
	    switch(msg.what)
	    {
	    case 4097:
		    if (result.isFlag()) {
		    	// The popup buttons are told apart by tag: "btn_cancel" opens HomeActivity with
		    	// type "home", and any other button just finishes. Both dismiss the popup.
		    	pswPopupwindow = new PswSuccessPopupwindow("密码修改成功！", "返回首页", "返回上一级",PswActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getTag().equals("btn_cancel")) {
							Intent intent = new Intent();
							intent.setClass(PswActivity.this, HomeActivity.class);
							intent.putExtra("type", "home");
							startActivity(intent);
							finish();
							pswPopupwindow.dismiss();
						} else {
							finish();
							pswPopupwindow.dismiss();
						}

					}
				});
				pswPopupwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				
		    } else {
				JsonParser jsonParser = new JsonParser();
				// The error code is parsed as a JSON number. The toast shows the server's message,
				// or a fixed fallback when that message is blank.
				jsonParser.parse(result.getErrorCode()).getAsInt();
				String errorMsg = result.getErrorName();
				if (StringUtils.isNotBlank(errorMsg)) {
					BaseToast.showToastNotRepeat(PswActivity.this, errorMsg, 2000);
				} else {
					BaseToast.showToastNotRepeat(PswActivity.this, "修改密码失败", 2000);
				}

			}
			// Both fields are cleared after either outcome, which through the watchers also
			// disables submit again.
			oldPsw.setText("");
			newPsw.setText("");
	    	// Code 4097 reports the message as handled; the 4098 case breaks out and falls through
	    	// to return false.
	    	return true;
	    case 4098:
		    if (result.isFlag()) {
				// The old password was accepted, so the actual change request is sent.
				submitToWeb();
			} else {
				JsonParser jsonParser = new JsonParser();
				jsonParser.parse(result.getErrorCode()).getAsInt();
				String errorMsg = result.getErrorName();
				if (StringUtils.isNotBlank(errorMsg)) {
					BaseToast.showToastNotRepeat(this, errorMsg, 2000);
				} else {
					BaseToast.showToastNotRepeat(this, "原密码输入有误", 2000);
				}
			}
		    break;
	    }
		return false;
	}

}
