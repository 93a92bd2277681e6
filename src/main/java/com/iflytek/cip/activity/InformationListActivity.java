/*
 * Shows the page list-common.html, resolved through `application.handleUrl`, in the hybrid web
 * container and lets it read the intent's "params" string through the "getTitle" plugin action.
 * Network results posted to `mHandler` are passed into the page as JS calls, or turned into a
 * no-network status view or an error toast. Tapping the status view reloads the page.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.List;

import org.json.JSONException;

public class InformationListActivity extends BaseWebActivity implements
		View.OnClickListener,Handler.Callback {

	private LinearLayout webLayout;
	private CustomDataStatusView statusView;
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;
	private Gson gson;
	private CIPApplication application;
	private CIPAccountDao cipAccountDao;
	private String isAuth;
	private String token = "";
	private String params;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_list);
		webLayout = (LinearLayout) findViewById(R.id.web_view);
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this,mHandler);
		gson = new Gson();
		cipAccountDao = new CIPAccountDao(this);
		application = (CIPApplication) this.getApplication();
		// Handed back to the page unchanged when it calls "getTitle"; null when the intent has no
		// such extra.
		params = getIntent().getStringExtra("params");
		CIPAccount cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
		// The token stays "" unless a userId is stored and an account exists for it.
		if(!TextUtils.isEmpty(application.getString("userId"))&&cipAccount!=null){
			token = cipAccount.getToken();
		}
		initWebView();
	}

	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.web_view);
	}

	// 初始化webview
	private void initWebView() {
		statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
		// Tapping the no-network view hides it, shows the web container again and reloads the
		// page.
		statusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				refreshHtml();
			}
		});
		refreshHtml();
	}

	private void refreshHtml() {
		loadUrl(application.handleUrl("list-common.html"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		SoapResult result = (SoapResult) msg.obj;
		// Every message is read as a `SoapResult` in `obj`; on success its data is passed to the
		// JS method the result names.
		if (result.isFlag()) {
			mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
		}else{
			// Error code 100004 swaps the web container for the no-network view with "tap to
			// retry"; other failures show the server's error name, or a generic server-error toast
			// when that name is blank.
			if("100004".equals(result.getErrorCode()))
			{
				statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
				statusView.setTextViewTextTwo("轻点屏幕重试");
				statusView.setImageViewResource(R.drawable.no_network);
				statusView.setVisibility(View.VISIBLE);
				webLayout.setVisibility(View.GONE);
			}else{
			int errorCode = new JsonParser().parse(result.getErrorCode()).getAsInt();
			String errorMsg = result.getErrorName();
			if (StringUtils.isNotBlank(errorMsg)) {
				BaseToast.showToastNotRepeat(InformationListActivity.this,
						errorMsg, 2000);
			} else {
				BaseToast.showToastNotRepeat(InformationListActivity.this,
						"服务端错误", 2000);
			}
			}
		}
		
		return false;
	}

	@Override
	protected void loadConfig(IFlyPreferences iFlyPreferences, List<PluginEntry> pluginEntries) {
		super.loadConfig(iFlyPreferences, pluginEntries);
		pluginEntries.add(new PluginEntry("InformationPlugin", new InformationPlugin()));
	}

	public class InformationPlugin extends AbsPlugin{
		@Override
		public boolean execute(String action, String str, CallbackContext callbackContext) throws JSONException {
			boolean result = true;
			if (StringUtils.isEquals("getTitle", action)){
				callbackContext.success(params);
			}else{
				result = false;
			}
			return result;
		}
	}

	@Override
	public void onDestroy() {
		// `mVolleyUtil` is dismissed before `super.onDestroy()`; the null check covers an activity
		// destroyed before `onCreate` assigned it.
		if(mVolleyUtil!=null){
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}
}
