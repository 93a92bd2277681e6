/*
 * Hosts the my-comments web page in a hybrid web view and links it to native comment posting. The
 * page calls the registered plugin with a "reply" or "SubmitForm" action, and the plugin forwards
 * each as a Handler message so handleMessage does the work on the main thread. A reply message
 * opens the bottom input panel and stores the target ids in fields that submitCommenting later
 * sends. A SubmitForm message goes out through requestCommon, and its result is injected back into
 * the page as a JavaScript call. When the network is down, the web layout is swapped for a status
 * view whose tap reloads the page.
 */
package com.iflytek.cip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * My comments列表
 */
public class MyCommentsActivity extends BaseWebActivity implements
		Handler.Callback, View.OnClickListener {
	/**
	 * Built with mHandler; the message codes passed to its init calls (12384, 12386) are the ones
	 * handleMessage switches on.
	 */
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;
	private Gson gson;
	private LinearLayout webLayout;
	/**
	 * Request code used when sending an unlogged user to LoginActivity from the send button.
	 */
	private static final int SEND_COMMENT = 1;
	
	/** 底部弹出发送评论控件 */
	private AutoLinearLayout commentSendRl;
	
	/** 阴影部分 */
	private TextView shadowLl;
	
	/** 底部弹出框发送按钮 */
	private Button sendBtn;
	
	/** 底部弹出框输入框 */
	private EditText commentSendEt;
	
	private CIPAccountDao cipAccountDao;
	private CIPApplication application;
	/**
	 * Stays "" unless a user id is stored and an account row exists for it; submitCommenting reads
	 * its own token and does not use this field.
	 */
	private String token = "";
	
	/** 回复某人ID */
	private String toCommentId = "";
	
	/** 回复某人名称 */
	private String toCommentName = "";
	
	/** 被评论对象ID */
	private String majorId = "";
	
	private CIPAccount cipAccount;
	/**
	 * Default object type, also restored whenever a reply message carries a blank majorType.
	 */
	private String majorType = "1";
	
	/** 没有网络错误显示页面 */
	private CustomDataStatusView statusView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomments_list);
		initView();
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		gson = new Gson();
		cipAccountDao = new CIPAccountDao(this);
		application = (CIPApplication) getApplication();
		// The account is looked up even for an empty user id, but the token is taken only when the
		// id is non-empty and a row was found.
		CIPAccount account = cipAccountDao.getAccountByUserId(application
				.getString("userId"));
		if (!TextUtils.isEmpty(application
				.getString("userId")) && account != null) {
			token = account.getToken();
		}
		
		statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
		// Tapping the no-network view hides it, shows the web layout again and reloads the page.
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				refreshHtml();
			}
		});

		refreshHtml();
		shadowLl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideBottomComment(v);
			}
		});

		// Registered last so the send button's enabled state follows the input from the first
		// keystroke.
		txtChangeLisnter();
	}
	
	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.web_view);
	}

	private void initView() {
		commentSendRl = (AutoLinearLayout) findViewById(R.id.rl_comment_send);
		commentSendRl.setOnClickListener(this);

		shadowLl = (TextView) findViewById(R.id.ll_shadow);
		shadowLl.setOnClickListener(this);

		commentSendEt = (EditText) findViewById(R.id.et_comment_send);
		commentSendEt.setOnClickListener(this);

		sendBtn = (Button) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);

		// This is the same view buildWebContainer returns; hiding it hides the whole web page.
		webLayout = (LinearLayout)findViewById(R.id.web_view);
	}
	
	/** 刷新网页 */
	private void refreshHtml() {
		String url = application.handleUrl("my-comments.html");
		loadUrl(url);
	}
	
	@Override
	protected void loadConfig(IFlyPreferences preferences,
			List<PluginEntry> pluginEntries) {
		super.loadConfig(preferences, pluginEntries);
		// The page reaches native code through this plugin name; actions are handled in
		// myCommentsPlugin.execute.
		pluginEntries.add(new PluginEntry("myCommentsPlugin", new myCommentsPlugin()));
	}
	
	private void requestCommon(String requestCode, int msgCode,
			Map<String, String> paramMap, String callbackId, String isAuth) {
		// Only the exact string "true" picks the user-authenticated request; null or any other
		// value takes the plain path.
		if("true".equals(isAuth)) {
			CommUtil.getInstance(this);
			CommUtil.requestDataUser(true, requestCode, paramMap, this);
		} else {
			CommUtil.getInstance(this);
			CommUtil.requestData(true, requestCode, paramMap, this);
		}
		// The response comes back to handleMessage under msgCode, which the only caller sets to
		// 12386.
		mVolleyUtil.init(requestCode, paramMap, msgCode, true, true,
				"加载中...", callbackId);
	}

	public void txtChangeLisnter() {
		commentSendEt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Trimming keeps whitespace-only text from enabling the button, so "   " leaves it
				// disabled while " a" enables it.
				if (!TextUtils.isEmpty(commentSendEt.getText().toString()
						.trim())) {
					sendBtn.setEnabled(true);
					sendBtn.setClickable(true);
					sendBtn.setBackgroundResource(R.drawable.send_button_bg_ok);
				} else {
					sendBtn.setEnabled(false);
					sendBtn.setClickable(false);
					sendBtn.setBackgroundResource(R.drawable.send_button_bg_no);
				}
			}
		});
	}

	/** 弹出底部评论界面 */
	public void popBottomComment(View v) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(v, 0);
		commentSendRl.setVisibility(View.VISIBLE);
		// After 1000 ms the field takes focus and the cursor moves to the end of any existing
		// text.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				commentSendEt.requestFocus();
				commentSendEt.setSelection(commentSendEt.getText().length());
			}
		}, 1000);
	}

	/** 隐藏底部弹出框 */
	public void hideBottomComment(View v) {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the passed view, so any view attached to this window works.
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		commentSendRl.setVisibility(View.GONE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btnBack:
			finish();
			break;
		case R.id.btn_send:
			// 登陆判断
			if (TextUtils.isEmpty(application
					.getString("userId"))) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("app_intent", "LoginActivity");
				startActivityForResult(intent, SEND_COMMENT);
				return;
			}
			// 提交评论
			submitCommenting(commentSendEt.getText().toString());
			break;
		default:
			break;
		}
	}

	/** 提交评论信息 */
	private void submitCommenting(String content) {
		// majorId, majorType and toCommentId come from the latest reply message; before any reply
		// they hold "", "1" and "".
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		map.put("isAdmin", "0");
		map.put("majorId", majorId);
		map.put("majorType", majorType);
		map.put("toCommentId", toCommentId);
		// 获取token
		cipAccount = cipAccountDao.getAccountByUserId(application
				.getString("userId"));
		if (!TextUtils.isEmpty(application
				.getString("userId")) && cipAccount != null) {
			map.put("token", cipAccount.getToken());
		} else {
			map.put("token", "");
		}
		// The result returns as message 12384.
		mVolleyUtil.init("b91d4ec5f8234e449c983e105a7f6082", map,
				12384, true, true, "正在提交信息，请稍后...");
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 评论提交成功
		case 12384:
			// On failure only the error is shown; the panel stays open and the text is kept for
			// another try.
			if (!((SoapResult) msg.obj).isFlag()) {
				BaseToast.showToastNotRepeat(this, ((SoapResult) msg.obj).getErrorName(), 2000);
				break;
			}
			// Success closes the panel, clears the input and reloads the page so the new comment
			// appears.
			hideBottomComment(commentSendEt);
			commentSendEt.setText("");
			BaseToast.showToastNotRepeat(MyCommentsActivity.this, "发送成功",
					2000);
			refreshHtml();
			break;
		case 12386:
			// On success the response's jsMethod and data are turned into a JavaScript call and
			// run in the page; the network check below runs whatever the flag.
			if (((SoapResult) msg.obj).isFlag()) {
				mAppView.loadUrl(CommUtil.formatJsMethod(((SoapResult) msg.obj).getJsMethod(), ((SoapResult) msg.obj).getData()));
			}
			if (!NetUtil.isNetworkAvailable(this)) {
				statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
				statusView.setTextViewTextTwo("轻点屏幕重试");
				statusView.setImageViewResource(R.drawable.no_network);
				statusView.setVisibility(View.VISIBLE);
				webLayout.setVisibility(View.GONE);
			}
			break;
		// 网页请求回复评论
		case 12402:
			// msg.obj is the raw argument string the plugin received; its params carry id, name,
			// majorId and majorType.
			String jsArgs = (String) msg.obj;
			JsRequest jsReq = new JsRequest();
			Map<String, String> dataMap = new HashMap<String, String>();
			jsReq = gson.fromJson(jsArgs, JsRequest.class);
			dataMap = jsReq.getParams();
			commentSendEt.requestFocus();
			popBottomComment(commentSendEt);
			toCommentId = dataMap.get("id");
			toCommentName = dataMap.get("name");
			majorId = dataMap.get("majorId");
			String temp = dataMap.get("majorType");
			if (StringUtils.isNotBlank(temp)) {
				majorType = temp;
			} else {
				majorType = "1";
			}
			commentSendEt.setText("");
			// An empty name becomes the generic label, so the hint reads like "回复用户的评论".
			if ("".equals(toCommentName)) {
				toCommentName = "用户";
			}
			commentSendEt.setHint("回复" + toCommentName + "的评论");
			break;
		// 网页提交表单
		case 12403:
			// msg.obj is the two-element array built in the plugin: callback context first, parsed
			// request second.
			CallbackContext context = (CallbackContext) ((Object[]) msg.obj)[0];
			JsRequest request = (JsRequest) ((Object[]) msg.obj)[1];
			String isAuth = request.getIsAuth();
			requestCommon(request.getRequestCode(), 12386,
					request.getParams(), context.getCallbackId(), isAuth);
			break;
		default:
			// Any other message code also falls back to the no-network view when the device is
			// offline.
			if (!NetUtil.isNetworkAvailable(this)) {
				statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
				statusView.setTextViewTextTwo("轻点屏幕重试");
				statusView.setImageViewResource(R.drawable.no_network);
				statusView.setVisibility(View.VISIBLE);
				webLayout.setVisibility(View.GONE);
			}
			break;
		}

		return false;
	}
	
	public class myCommentsPlugin extends AbsPlugin {
		@Override
		public boolean execute(String action, String jsArgs,
				CallbackContext context) throws JSONException {
			// Returns false for any action other than "reply" and "SubmitForm".
			boolean handled = true;
			JsRequest request = new JsRequest();
			@SuppressWarnings("unused")
			HashMap<String, String> map = new HashMap<String, String>();
			// jsArgs is parsed here for SubmitForm, while the reply path passes the raw string and
			// parses it again in handleMessage.
			request = gson.fromJson(jsArgs, JsRequest.class);
			request.getIsAuth();
			if (TextUtils.equals("reply", action)) {
				Message msg = new Message();
				msg.what = 12402;
				msg.obj = jsArgs;
				mHandler.sendMessage(msg);
			} else if (StringUtils.isEquals("SubmitForm",
					action)) {
				Message msg = new Message();
				msg.what = 12403;
				msg.obj = new Object[]{context, request};
				mHandler.sendMessage(msg);
			} else {
				handled = false;
			}
			return handled;
		}
	}

	@Override
	public void onDestroy() {
		// The helper may still be null if onCreate stopped before creating it.
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
