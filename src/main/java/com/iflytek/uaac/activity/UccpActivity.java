/*
 * Loads the personal home page in a hybrid web activity. It takes the login token from the
 * cross_prefers preferences rather than from the intent, and appends that token as a token query
 * parameter to HTMLAddress's url or to the default page under pathURL.
 */
package com.iflytek.uaac.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.uaac.HTMLAddress;
import com.iflytek.uaac.R;

public class UccpActivity extends BaseWebActivity{
	private String url;
	public String pathURL=System.getProperty("uaac.page", "http://203.0.113.10:8800/");
	private String token;
	private String type_html;
	public static final String URL = "url";
	public static final String TOKEN = "token";
	public static final String TYPE_HTML = "type_html";
	
	/***
	 * onCreate();
	 * 1、获取Activity传递过来的参数值
	 * 2、从sharedPreferences缓存中取值；
	 * 3、拼接上取到的参数值，然后传递给网页url
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uccp_login);
		//1、获取Activity传递过来的参数值
		Intent i = getIntent();

		//2、从sharedPreferences缓存中取值
		SharedPreferences sp=getSharedPreferences("cross_prefers", MODE_PRIVATE);
		String token=sp.getString("token","");
		url = HTMLAddress.getInstance().url;
		if (url == null) {//宿主应用未设置时用本页的默认页面，不改共用的 HTMLAddress
			url = pathURL + "uccp-user/resources/appSystem/personal/homeIndex.html?type=app";
		}
		//3、拼接上取到的参数值，然后传递给网页url
		if(token != null && !"".equals(token)){
			loadUrl(url+"&"+TOKEN+"="+token);
		}
	}

	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.ll_webview);
	}


}
