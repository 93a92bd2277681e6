/*
 * Shows a web page (URL from the intent) inside the hybrid web container and adds a native comment
 * bar and a share button. The page drives the native side through the registered plugin: the
 * "copy", "input" and "reply" actions store their request params in the shared `params` field and
 * post a message to `mHandler`, which does the UI work for each action. Sending calls
 * `submitCommenting`, whose network result comes back to `handleMessage` as message 12384; on
 * success the new comment is pushed into the page through the JS function `newComment`. If nobody
 * is logged in, the login screen runs first and `onActivityResult` sends the pending comment.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.customview.SharePopupWindow;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.domain.ShareContent;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobileXCorebusiness.browserFramework.base.BaseWebView;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InfoWithCommentDetailActivity extends BaseWebActivity implements View.OnClickListener,Handler.Callback {
	private final static int SEND_COMMENT = 1;
	private LinearLayout loginBtnBack; // 后退按钮
	private RelativeLayout rightShare; // 分享按钮
	private RelativeLayout loginTitle;
	private CIPApplication application;
	private LinearLayout webLayout;
	private AutoRelativeLayout commentInfoRl,commentInfo;
	private EditText commentInfoEt;
	private AutoLinearLayout commentSendRl;
	public EditText commentSendEt;
	private TextView shadowLl;
	private Button sendBtn;
	/**
	 * Target of the next comment: set from page params in the 12393 ("input") and 12400 ("reply")
	 * cases and read by `submitCommenting`; `majorType` falls back to "1" whenever the page sends
	 * a blank value.
	 */
	private String majorId = "";
	private String majorType = "1";
	private String toCommentId = "";
	private String toCommentName = "";
	/**
	 * Params of the most recent plugin request, written in `execute` just before a message is
	 * posted and read by `handleMessage` when that message arrives, so each message sees the
	 * params of the request that posted it.
	 */
	Map<String, String> params = new HashMap<String, String>();
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;
	private Gson gson;
	private CIPAccountDao cipAccountDao;
	private CIPAccount cipAccount;
	private TextView loginTitleTxt;
	private SharePopupWindow sharePopupWindow;
	private CustomDataStatusView statusView;
	private String appLinkUrl;
	private String title;
	private String content;
	private String imageUrl;
	private BaseWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infowithcomment_detail);
		initView();
		application = (CIPApplication) getApplication();
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this,mHandler);
		gson = new Gson();
		cipAccountDao = new CIPAccountDao(this);
		// Looked up by the stored userId; can be null when no user is stored, which is why
		// `submitCommenting` checks it again before reading the token.
		cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
		appLinkUrl= getIntent().getStringExtra("appLinkUrl");
		title= getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		Log.i("TAG", "appLinkUrl========" + appLinkUrl);
		// An empty title instead of null goes into the `ShareContent` built for sharing.
		if(TextUtils.isEmpty(title)){
			title = "";
		}
		imageUrl = getIntent().getStringExtra("imgUrl");
		String type=getIntent().getStringExtra("type");
		// An intent "type" of "2" hides the native title bar entirely.
		if("2".equals(type))
		{
			loginTitle.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(imageUrl)){
			imageUrl = "http://portal.example/download/mobile-share/images/logo.png";
		}
		// `commentInfo` and `commentInfoRl` are bound to the same view (rl_comment_info), so this
		// hides the collapsed comment bar from the start.
		commentInfo.setVisibility(View.GONE);
		// Runs last because it loads `appLinkUrl`, which has to be read from the intent first, and
		// it wires `shadowLl` and `statusView`.
		initWebView();
	}
	
	@Override
	protected ViewGroup buildWebContainer() {
		// Same layout as `webLayout`; the error handling hides this container and shows
		// `statusView` in its place.
		return (ViewGroup) findViewById(R.id.web_view);
	}

	// 初始化控件
	private void initView() {
		this.webLayout = (LinearLayout) findViewById(R.id.web_view);
		this.loginBtnBack = (LinearLayout) findViewById(R.id.login_btnBack);
		loginBtnBack.setOnClickListener(this);
		this.rightShare = (RelativeLayout) findViewById(R.id.right_share);
		rightShare.setOnClickListener(this);
		commentInfoRl = (AutoRelativeLayout) findViewById(R.id.rl_comment_info);
		commentInfoRl.setOnClickListener(this);
		commentInfoEt = (EditText) findViewById(R.id.et_comment_info);
		commentSendRl = (AutoLinearLayout) findViewById(R.id.rl_comment_send);
		commentSendRl.setOnClickListener(this);
		shadowLl = (TextView) findViewById(R.id.ll_shadow);
		shadowLl.setOnClickListener(this);
		commentSendEt = (EditText) findViewById(R.id.et_comment_send);
		commentSendEt.setOnClickListener(this);
		sendBtn = (Button) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);
		loginTitleTxt = (TextView) findViewById(R.id.login_title_txt);
		loginTitle = (RelativeLayout) findViewById(R.id.login_title);
		commentInfo =(AutoRelativeLayout) findViewById(R.id.rl_comment_info);
	}

	// 初始化WebView
	private void initWebView() {
		statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
		// Tapping the error view swaps back to the web container and retries the same URL.
		statusView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				loadUrl(appLinkUrl);
			}
		});
		
		loadUrl(appLinkUrl);
		Log.i("TAG", "appLinkUrl----------------" + appLinkUrl);

		// Replaces the `this` listener set in `initView`, so a tap on the shadow closes the
		// comment bar instead of going to `onClick`.
		shadowLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideBottomComment(v);
			}
		});

		txtChangeLisnter();

	}
	
	@Override
	protected void loadConfig(IFlyPreferences iFlyPreferences, List<PluginEntry> pluginEntries) {
		super.loadConfig(iFlyPreferences, pluginEntries);
		// Registers the plugin under the name the page uses to send "copy", "input" and "reply".
		pluginEntries.add(new PluginEntry("InfoWithCommentDetailPlugin", new InfoWithCommentDetailPlugin()));
	}

	public void popBottomComment(View v) {
		// 跳出键盘
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(v, 0);
		commentInfoRl.setVisibility(View.GONE);
		commentSendRl.setVisibility(View.VISIBLE);
		// Focus and cursor are set one second after the send bar is made visible; the cursor goes
		// to the end of any text still in the field.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				commentSendEt.requestFocus();
				commentSendEt.setSelection(commentSendEt.getText().length());
			}
		}, 1000);

	}

	public void hideBottomComment(View v) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		commentInfoRl.setVisibility(View.GONE);
		commentSendRl.setVisibility(View.GONE);
		// Clearing the reply target means a later send without a new "reply" is posted as a
		// top-level comment.
		toCommentId = "";
	}

	public void txtChangeLisnter() {
		commentSendEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed text decides the state, so input of only spaces, e.g. "   ", keeps the
				// send button disabled and greyed.
				if (!TextUtils.isEmpty(commentSendEt.getText().toString().trim())) {
					sendBtn.setEnabled(true);
					sendBtn.setClickable(true);
					sendBtn.setBackgroundResource(R.drawable.sq_txt_bg);
				} else {
					sendBtn.setEnabled(false);
					sendBtn.setClickable(false);
					sendBtn.setBackgroundResource(R.drawable.send_button_bg_no);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btnBack:
			finish();
			break;
		case R.id.btn_send:
			// Without a stored userId the login screen opens with request code 1;
			// `onActivityResult` then sends the text still in the field.
			if (TextUtils.isEmpty(application.getString("userId"))) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("app_intent", "LoginActivity");
				startActivityForResult(intent, 1);
			} else {
				submitCommenting(commentSendEt.getText().toString());
			}
			break;
		case R.id.right_share:
			if (NetUtil.isNetworkAvailable(this)) {
				ShareContent shareContent = new ShareContent(null, appLinkUrl,imageUrl,title);
				// A new popup is created only when none is showing, so repeated taps do not stack
				// popups.
				if (sharePopupWindow == null || (sharePopupWindow!=null && !(sharePopupWindow.isShowing()))) {
					sharePopupWindow = new SharePopupWindow(
							InfoWithCommentDetailActivity.this, shareContent);
					// This inflated layout only supplies a view for `showAtLocation`; it is never
					// shown itself.
					View view = LayoutInflater.from(this).inflate(R.layout.fragment_mine, null);
					sharePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else {
				
				BaseToast.showToastNotRepeat(InfoWithCommentDetailActivity.this,
						"网络未连接，请先连接网络！", 2000);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void displayError(String title, String message, String actionTitle,
			boolean showAction) {

	}

	
	// 提交评论
	private void submitCommenting(String content) {
		// Builds the request from the current target fields; `isAdmin` is always "0".
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("content", content);
		dataMap.put("isAdmin", "0");
		dataMap.put("majorId", majorId);
		dataMap.put("majorType", majorType);
		dataMap.put("toCommentId", toCommentId);
		// Re-read on every send because a login may have happened since `onCreate`; the token is
		// empty when there is no userId or no stored account.
		cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
		if(TextUtils.isEmpty((application.getString("userId")))||cipAccount==null){
			dataMap.put("token", "");
		}else{
			dataMap.put("token", cipAccount.getToken());
		}
		// The result is delivered to `handleMessage` with `what` 12384.
		mVolleyUtil.init("b91d4ec5f8234e449c983e105a7f6082", dataMap,
				12384, true, true, "正在提交信息，请稍后...");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages posted by the plugin use `sendEmptyMessage`, so `result` is null for 12393,
		// 12400 and 198262, and those cases never read it.
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
		case 12384:
			// On success the page receives the account's id, nickName and photoUrl plus the
			// comment text and reply name through `newComment`.
			if (result.isFlag()) {
				cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("id", cipAccount.getId());
				dataMap.put("nickName", cipAccount.getNickName());
				dataMap.put("photoUrl", cipAccount.getPhotoUrl());
				// The text is read here, before the field is cleared a few lines below; reversing
				// the order would send an empty comment to the page.
				dataMap.put("comment", commentSendEt.getText().toString());
				dataMap.put("toCommentName", toCommentName);
				mAppView.loadUrl(CommUtil.formatJsMethod("newComment", new Gson().toJson(dataMap)));
				hideBottomComment(commentSendEt);
				commentSendEt.setText("");
				commentInfoEt.setText("");
				BaseToast.showToastNotRepeat(InfoWithCommentDetailActivity.this,
						"发送成功", 2000);
				toCommentId = "";
			} else {
				// Error code 3004 gets its own toast built from the account's nickname; every
				// other failure shows the server's error name.
				if ("3004".equals(result.getErrorCode())) {
					BaseToast.showToastNotRepeat(InfoWithCommentDetailActivity.this,
							cipAccount.getNickName()+"，您已被禁言！", 2000);
				} else {
					BaseToast.showToastNotRepeat(InfoWithCommentDetailActivity.this,
							result.getErrorName(), 2000);
				}

			}
			break;
		case 12393:
			// "input" action: a new top-level comment on the item whose id the page sends as "id";
			// the reply name is cleared and the hint reset before the bar pops up.
			majorId = params.get("id");
			String mm = params.get("majorType");
			if (StringUtils.isNotBlank(mm)) {
				majorType = mm;
			} else {
				majorType = "1";
			}
			commentSendEt.setText("");
			toCommentName = "";
			commentSendEt.setHint("写下你的评论...");
			commentSendEt.requestFocus();
			popBottomComment(commentSendEt);
			break;
		case 12400:
			// "reply" action: here "id" is the comment being answered and the item comes from
			// "majorId"; the fields are only updated when the page sent any params.
			commentSendEt.requestFocus();
			popBottomComment(commentSendEt);
			if (params != null && params.size() > 0) {
				toCommentId = params.get("id");
				String nn = params.get("majorType");
				if (StringUtils.isNotBlank(nn)) {
					majorType = nn;
				} else {
					majorType = "1";
				}
				majorId = params.get("majorId");
				toCommentName = params.get("name");
			}

			// An empty name becomes "用户", so the hint reads e.g. "回复用户的评论".
			if ("".equals(toCommentName)) {
				toCommentName = "用户";
			}
			commentSendEt.setHint("回复" + toCommentName + "的评论");
			break;
		case 198262:
			 String content = params.get("content");
			 // Above API 11 the content clipboard manager is used; older devices fall back to the
			 // text one.
			 if(android.os.Build.VERSION.SDK_INT > 11) {
		            android.content.ClipboardManager cm = (android.content.ClipboardManager) getSystemService(InfoWithCommentDetailActivity.this.CLIPBOARD_SERVICE);
		            cm.setText(content);
		        }
		        else {
		            android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(InfoWithCommentDetailActivity.this.CLIPBOARD_SERVICE);
		            cm.setText(content);
		        }
			break;
		default:
			// Any other message is treated as a network result: on success, non-empty data is
			// passed to the JS method named in the result; on failure, error 100004 swaps in the
			// tap-to-retry status view and other errors show a toast.
			if (result.isFlag()) {
				if (result.getData() != null&& !TextUtils.isEmpty(result.getData())) {
					mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
				}
			} else {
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
					BaseToast.showToastNotRepeat(InfoWithCommentDetailActivity.this,
							errorMsg, 2000);
				} else {
					BaseToast.showToastNotRepeat(InfoWithCommentDetailActivity.this,
							"服务端错误", 2000);
				}
				}
			}
			break;
		}
		// Returning false lets the Handler's own `handleMessage` run after this callback.
		return false;
	}

	/**
	 * Each action is handed to `mHandler`, created in `onCreate` on the main thread, so the view
	 * changes run there; unknown actions return false.
	 */
	public class InfoWithCommentDetailPlugin extends AbsPlugin{
		@Override
		public boolean execute(String action, String str, CallbackContext callbackContext) throws JSONException {
			boolean result = true;
			JsRequest jsRequest = new JsRequest();
			jsRequest = gson.fromJson(str, JsRequest.class);
			// `params` is replaced on every call, even for an action that is then rejected.
			params = jsRequest.getParams();
			if (TextUtils.equals("copy", action)) {
				mHandler.sendEmptyMessage(198262);
			} else if (TextUtils.equals("input", action)) {
				mHandler.sendEmptyMessage(12393);
			} else if (TextUtils.equals("reply", action)) {
				mHandler.sendEmptyMessage(12400);
			} else {
				result = false;
			}
			return result;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the login started by the send button: the refreshed account is passed
		// to the page via `newInfo`, then the pending comment is sent. Request code 400 reloads
		// the page through `refresh()`.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
				mAppView.loadUrl("javascript: newInfo("+gson.toJson(cipAccount)+")");
				submitCommenting(commentSendEt.getText().toString());
			}else if(requestCode == 400){
				refresh();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
