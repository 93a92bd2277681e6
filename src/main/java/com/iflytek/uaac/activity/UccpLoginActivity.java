/*
 * Shows the login selection web page. It hides the title bar, marks the page type as app in
 * cross_prefers, and loads HTMLAddress's url or, when that is null, the default login-select page
 * under pathURL. Whenever any started screen returns a result, the page's getAuthStatus function
 * is called.
 */
package com.iflytek.uaac.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.uaac.HTMLAddress;
import com.iflytek.uaac.R;

public class UccpLoginActivity extends BaseWebActivity {
	public static String pathURL=System.getProperty("uaac.page", "http://192.168.1.111:9081/");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_uccp_login);
		
		SharedPreferences sp=getSharedPreferences("cross_prefers", MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("uccpPageType", "app");
		editor.commit();//提交修改

		String url = HTMLAddress.getInstance().url;
		if (url == null) {//宿主应用未设置时用本页的默认页面，不改共用的 HTMLAddress
			url = pathURL + "uccp-user/resources/appSystem/login/login-select.html?type=app";
		}
		loadUrl(url);
	}

	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.ll_webview);
	}
	
	private void loadJavaScript(String function,String param){
		if(!TextUtils.isEmpty(function)){
			mAppView.loadUrl(String.format("javascript:%s(%s);", function,param));
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike PersonalActivity, no request code filter applies here, so every returning result
		// refreshes the page.
		super.onActivityResult(requestCode, resultCode, data);
		loadJavaScript("getAuthStatus", "");
	}
}
