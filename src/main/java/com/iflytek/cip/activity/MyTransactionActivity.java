/*
 * Opens the signed-in user's transactions in a web view by loading an app-login URL that carries
 * the current user id, the account's user type and an encoded redirect path. The draggable view
 * closes the activity when clicked.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.slideScroll.XCMoveView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 我的办件
 */
public class MyTransactionActivity extends BaseWebActivity{
	
	/** 办件移动view */
	@ViewInject(id = R.id.moveback_iv)
	private XCMoveView moveiv;
	
	/** 用户ID */
	private String userId = "";
	
	/** 用户类型 */
    private String userType = "";
    
	/** 重定向地址 */
	private String reUrl = "";
	
    private CIPAccount cipAccount;
    private CIPApplication application;
    private CIPAccountDao cipAccountDao;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_transaction);
    	application = (CIPApplication) getApplication();
		cipAccountDao = new CIPAccountDao(this);
		cipAccount = cipAccountDao.getAccountByUserId(application
				.getString("userId"));
		userId = application.getString("userId");
		// Empty when no account row matches the stored user id.
		userType = cipAccount != null ? cipAccount.getUSER_TYPE() : "";
		moveiv = (XCMoveView) findViewById(R.id.moveback_iv);
		moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
			public void onClickListenerPlus(View v) {
				finish();
			}
		});
		
		try {
			// Encoding keeps the redirect's own query out of the outer one: "bsdt-handle?mode=app"
			// becomes "bsdt-handle%3Fmode%3Dapp". If encoding fails, reUrl stays "".
			reUrl = URLEncoder.encode("bsdt-handle?mode=app", "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		
		// userId and userType are inserted as they are, without encoding.
		String url = "http://portal.example/bsdt-h5/user/appLogin.do?userId=" + userId + "&userType=" + userType + "&redirectUrl=" + reUrl;
		
		loadUrl(url);
		
		UnicLog.i("sampledev", "我的办件==" + url);
	}

	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.transaction_web_view);
	}
}
