/*
 * Hosts a service-detail H5 page in a web view and passes request results and account changes into
 * it. onCreate reads the stored user's token and the "extra_url" intent extra, registers on the
 * shared message bus, loads the page and posts UPDATE_SERVICE_DETAIL_BACK. Replies that VolleyUtil
 * posts to mHandler reach handleMessage. It either calls the JavaScript callback named in the
 * result or swaps the web container for a tap-to-retry no-network view. The bus registration in
 * onCreate is paired with unregistering in onDestroy, so the two subscribers only run while the
 * activity is alive.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

/**
 * 服务详情界面
 */
public class ServiceDetailActivity extends BaseWebActivity implements Handler.Callback {
	private CIPApplication application;
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;
	private CIPAccountDao cipAccountDao; // 用户信息表操作对象
	private CIPAccount cip;
	/**
	 * Starts empty and stays "" when no user is stored; excuteAction1 replaces it and
	 * excuteAction3 clears it.
	 */
	private String token = "";
	private Gson gson;
	public BasicBus mBasicBus = MessageBus.getBusInstance();
	private String mCallBackMethod = "";
	// 页面容器与无网络状态视图
	private LinearLayout webLayout;
	private CustomDataStatusView statusView;
	private String saveJSBackMethod = ""; // 返回参数
	/**
	 * Bus event posted after the first page load and again when the back key is pressed.
	 */
	public static final String UPDATE_SERVICE_DETAIL_BACK = "update_service_detail_back";
	String url = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		// 初始化页面容器
		webLayout = (LinearLayout) findViewById(R.id.web_view);

		// Registered before the post at the end of onCreate, so excuteAction3 also receives that
		// string and ignores it, because it only reacts to "exit_login".
		mBasicBus.register(this);
		mHandler = new Handler(this);
		// VolleyUtil is given the handler so its replies arrive in handleMessage.
		mVolleyUtil = new VolleyUtil(this, mHandler);
		gson = new Gson();
		cipAccountDao = new CIPAccountDao(this);
		application = (CIPApplication) getApplication();
		// 获取当前用户信息
		cip = cipAccountDao.getAccountByUserId(application.getString("userId"));
		// The token is taken only when both the user id and the account exist; otherwise it keeps
		// "".
		if (!TextUtils.isEmpty(application.getString("userId"))
				&& cip != null) {
			token = cip.getToken();
		}
		// Used by both the first load and the retry listener below.
		url = getIntent().getStringExtra("extra_url");
		
		webLayout = (LinearLayout) findViewById(R.id.web_view);
		statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
		// Retry path for the no-network state set in handleMessage: hide the status view, show the
		// web container and reload the same url.
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				loadUrl(url);
			}
		});
		
		loadUrl(url);
		mBasicBus.post(UPDATE_SERVICE_DETAIL_BACK);
	}

	@Override
	protected ViewGroup buildWebContainer() {
		// The same layout as webLayout, so hiding webLayout also hides the web page.
		return (ViewGroup) findViewById(R.id.web_view); // 获取页面容器
	}

	// 接收账户信息更新消息
	@Subscribe
	public void excuteAction1(CIPAccount c){
		token = c.getToken();
		mAppView.loadUrl(CommUtil.formatJsMethod(
				mCallBackMethod, "{\"id\":\"1\",\"areaId\":\"" + application.getString("area_code")+ "\"}"));
		c.setIsShow("false");
		cipAccountDao.saveOrUpdateAccount(c);
	}
	
	// 接收退出登录消息
	@Subscribe
	public void excuteAction3(String action) {
		if ("exit_login".equals(action)) {
			token = "";
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		SoapResult r;
		JsonParser jsonParser;
		// Messages with what 12372 are ignored. Every other message is treated as carrying a
		// SoapResult.
		switch (msg.what) {
		case 12372:
			break;

		default:
			r = (SoapResult) msg.obj;
			// On both success and failure, non-empty data is forwarded to the JavaScript method
			// named in the result.
			if (r.isFlag()) {
				if (r.getData() != null && !TextUtils.isEmpty(r.getData())) {
					mAppView.loadUrl(CommUtil.formatJsMethod(r.getJsMethod(), r.getData()));
				}
			} else {
				if (r.getData() != null && !TextUtils.isEmpty(r.getData())) {
					mAppView.loadUrl(CommUtil.formatJsMethod(r.getJsMethod(), r.getData()));
				}

				// Error code "100004" switches to the no-network view, and tapping that view
				// reloads the page.
				if ("100004".equals(r.getErrorCode())) {
					statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
					statusView.setTextViewTextTwo("轻点屏幕重试");
					statusView.setImageViewResource(R.drawable.no_network);
					statusView.setVisibility(View.VISIBLE);
					webLayout.setVisibility(View.GONE);
				}else {
					jsonParser = new JsonParser();
					jsonParser.parse(r.getErrorCode()).getAsInt();
					// For other errors the server's error name is shown, falling back to a generic
					// server-error text, for 2000 ms without repeating.
					String errorMsg = r.getErrorName();
					if (StringUtils.isNotBlank(errorMsg)) {
						BaseToast.showToastNotRepeat(this, errorMsg,
								2000);
					} else {
						BaseToast.showToastNotRepeat(this, "服务端错误",
								2000);
					}
				}
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	@Override
	public void onDestroy() {
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		mBasicBus.unregister(this);
		super.onDestroy();
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Posts the event, then falls through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	mBasicBus.post(UPDATE_SERVICE_DETAIL_BACK);
        }  
        return super.onKeyDown(keyCode, event);  
    }  
	
}
