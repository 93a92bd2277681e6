/*
 * Shows a special-topic H5 page in a web view and feeds request results back into it. onCreate
 * reads the stored user's token and the "appLinkUrl" extra. It loads that URL, or when the extra
 * is absent, the "cip.special" system property or a built-in default. Replies posted to mHandler
 * through VolleyUtil reach handleMessage. On success it calls the page's JavaScript callback;
 * error "100004" shows a tap-to-retry no-network view, and other errors are shown as toasts.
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
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

/**
 * 专题活动详情界面
 */
public class SpecialActivity extends BaseWebActivity implements Handler.Callback {
	private CIPApplication application;
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;
	private CIPAccountDao cipAccountDao; // 用户信息表操作对象
	private String appLinkUrl; // 传入的H5页面地址
	/**
	 * Stays "" when no user id is stored or no account row matches.
	 */
	private String token="";
	private Gson gson;
	// 页面容器与无网络状态视图
	private LinearLayout webLayout;
	private CustomDataStatusView statusView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_list);
		// 初始化页面容器
		webLayout = (LinearLayout) findViewById(R.id.web_view);

		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		gson = new Gson();
		cipAccountDao = new CIPAccountDao(this);
		application = (CIPApplication) getApplication();
		// 获取当前用户信息
		CIPAccount c = cipAccountDao.getAccountByUserId(application.getString(
				"userId"));
		if (!TextUtils.isEmpty(application.getString("userId"))&&c !=null){
			token = c.getToken();
		}
		// May be null; the retry listener reloads this value as is, while the first load below
		// substitutes a fallback.
		appLinkUrl = getIntent().getStringExtra("appLinkUrl");
		statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				loadUrl(appLinkUrl);
			}
		});
		// Fallback order: the intent extra, then the "cip.special" system property, then the
		// built-in default address.
		loadUrl(appLinkUrl != null ? appLinkUrl : System.getProperty("cip.special", "http://172.31.1.24:2001/public/wcportal/0.0.1/page/special.html"));
	}

	@Override
	protected ViewGroup buildWebContainer() {
		// The same layout as webLayout, so hiding webLayout also hides the page during the
		// no-network state.
		return (ViewGroup) findViewById(R.id.web_view); // 获取页面容器
	}

	@Override
	public boolean handleMessage(Message msg) {
		String errorMsg;
		JsonParser jsonParser;
		SoapResult r;
		// Every message is read as a SoapResult; unlike the detail screen, there is no what
		// filter.
		r = (SoapResult) msg.obj;
		if (r.isFlag()) {
			// Success forwards the data to the named JavaScript method without checking for empty
			// data.
			mAppView.loadUrl(CommUtil.formatJsMethod(r.getJsMethod(), r.getData()));
		}else{
			// Error code "100004" swaps in the no-network view, and tapping it reloads appLinkUrl.
			if ("100004".equals(r.getErrorCode())) {
				statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
				statusView.setTextViewTextTwo("轻点屏幕重试");
				statusView.setImageViewResource(R.drawable.no_network);
				statusView.setVisibility(View.VISIBLE);
				webLayout.setVisibility(View.GONE);
			}else {
				jsonParser = new JsonParser();
				jsonParser.parse(r.getErrorCode()).getAsInt();
				// Other errors show the server's error name, or a generic server-error text if it
				// is blank, for 2000 ms.
				errorMsg = r.getErrorName();
				if (StringUtils.isNotBlank(errorMsg)) {
					BaseToast.showToastNotRepeat(this, errorMsg,
							2000);
				} else {
					BaseToast.showToastNotRepeat(this, "服务端错误",
							2000);
				}
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Releases VolleyUtil before the base class tears down the web view.
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Finishes the activity before the default back handling runs.
		finish();
		super.onBackPressed();
	}
}
