/*
 * Opens the user-center web page for one holder type inside a hybrid web activity. onCreate reads
 * the token and type extras from the launching intent, marks the page type as app in the
 * cross_prefers preferences, and loads either the personal or the legal-entity home page with the
 * token appended. When a launched screen returns with request code 200, the page's getAuthStatus
 * function is called so the page can refresh its state.
 */
package com.iflytek.uaac.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.uaac.HTMLAddress;
import com.iflytek.uaac.R;
import com.iflytek.uaac.application.UaacApplication;

public class PersonalActivity extends BaseWebActivity {
	private UaacApplication application;
	/**
	 * Base address taken from the uaac.page system property, used only when HTMLAddress has no
	 * urlInside yet.
	 */
	public String pathURL=System.getProperty("uaac.page", "http://203.0.113.10:8800/");
	private String type;
	private String token;


	/****
	 * onCreate();
	 * 1、获取页面跳转传递过来的参数值；
	 * 2、在sharedpreferences中写入页面类型；
	 * 3、加载页面
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uccp_login);
		//1、获取页面跳转传递过来的参数值
		Intent i = getIntent();
		token= i.getStringExtra("token");
		type=i.getStringExtra("type");

		//2、在sharedpreferences中写入页面类型
		SharedPreferences sp=getSharedPreferences("cross_prefers", MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("uccpPageType", "app");
		editor.commit();//提交修改
		if (HTMLAddress.getInstance().urlInside == null) {
			// This writes the default into the shared HTMLAddress singleton, so any later reader
			// of urlInside sees it too.
			HTMLAddress.getInstance().urlInside = pathURL;
		}
		// Any type other than "1" opens the legal-entity page.
		if(type.equals("1")){//加载个人跳转个人页面
			loadUrl(HTMLAddress.getInstance().urlInside+"uccp-user/resources/appSystem/personal/homeIndex.html?type=app&token="+token);
		}else{//加载法人跳转法人页面
			loadUrl(HTMLAddress.getInstance().urlInside+"uccp-user/resources/appSystem/legal/homeIndex.html?type=app&token="+token);
		}
	}



	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.ll_webview);
	}
	
	private void loadJavaScript(String function,String param){
		if(!TextUtils.isEmpty(function)){
			// Example: function getAuthStatus with param "" runs javascript:getAuthStatus(); in
			// the web view, and an empty function name loads nothing.
			mAppView.loadUrl(String.format("javascript:%s(%s);", function,param));
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 200){
			super.onActivityResult(requestCode, resultCode, data);
			loadJavaScript("getAuthStatus", "");
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
}
