/*
 * Lets the user change their nickname. The field is prefilled from the "nickname" extra and a
 * blank value is rejected; otherwise the new name is sent with the stored account token through
 * VolleyUtil under message code 4097. The reply comes back through handleMessage on this
 * activity's Handler. On success the local account record is updated, a user-refresh flag is set
 * on the application and RESULT_OK is returned. On failure a toast tells a failed change apart
 * from a missing connection.
 */
package com.iflytek.cip.activity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 昵称修改页面
 */
public class NickNameActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private VolleyUtil mVolleyUtil;// 网络访问控制
	private CIPApplication application;

	private CIPAccountDao cipAccountDao;

	/**
	 * Account of the current user, looked up by the application's "userId"; submitToWeb reads its
	 * token, so it must be found for a submit to work.
	 */
	private CIPAccount cipAccount;
	private Handler mHandler;
	private EditText nickName;
	private TextView submit;
	private ImageView delete;
	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		initView();
		// 获取全局应用
		application = (CIPApplication) getApplication();
		// The Handler calls back into handleMessage, and VolleyUtil is given the same Handler, so
		// request results arrive on this activity.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		cipAccountDao = new CIPAccountDao(this);
		cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));

		String nickNameStr = getIntent().getStringExtra("nickname");
		nickName.setText(nickNameStr);
		// Puts the cursor after the prefilled text.
		nickName.setSelection(nickName.length());
		nickName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Hides the clear icon while the field is empty and shows it as soon as there is
				// any text.
				if (s.toString().length() <= 0) {
					delete.setVisibility(View.GONE);
				} else {
					delete.setVisibility(View.VISIBLE);
				}

			}

		});
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.nickname_back);
		back.setOnClickListener(this);
		nickName = (EditText) findViewById(R.id.nickname);
		delete = (ImageView) findViewById(R.id.nickname_delete);
		delete.setOnClickListener(this);
		submit = (TextView) findViewById(R.id.nickname_submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nickname_back:
			finish();
			break;
		case R.id.nickname_submit:
			if (verifyInfo()) {
				submitToWeb();
			}
			break;
		case R.id.nickname_delete:
			// Clearing the text also hides this icon, through the watcher.
			nickName.setText("");
			break;

		default:
			break;
		}
	}

	private boolean verifyInfo() {
		String nameStr = nickName.getText().toString();
		// A blank name stops here, so no request is sent for it.
		if (StringUtils.isBlank(nameStr)) {
			BaseToast.showToastNotRepeat(this, "昵称不能为空", 2000);
			return false;
		}
		return true;
	}

	private void submitToWeb() {
		String nameStr = nickName.getText().toString();

		Map<String, String> dataMap1 = new HashMap<String, String>();

		dataMap1.put("nickName", nameStr);
		dataMap1.put("token", cipAccount.getToken());

		// 4097 is the message code the reply arrives under; handleMessage matches on the same
		// value.
		mVolleyUtil.init("9c6d70331ff3451c8f160cf082cba5ee", dataMap1, 4097, true, false, "修改昵称中，请稍后...");
	}

	@Override
	public boolean handleMessage(Message message) {
		// A message whose code equals VolleyUtil's cancel code is swallowed, and the stored code
		// is reset to -1 so the next message with that code is processed normally.
		if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == message.what) {
			mVolleyUtil.setmCancelWhat(-1);
		} else {
			SoapResult result = (SoapResult) message.obj;
			switch (message.what) {
			case 4097:
				if (result.isFlag()) {
					BaseToast.showToastNotRepeat(this, "修改昵称成功", 2000);
					CIPAccountDao accountDao = new CIPAccountDao(this);
					// The account is read again from the database and the nickname is taken from
					// the field at reply time, then saved.
					cipAccount = accountDao.getAccountByUserId(application.getString("userId", ""));
					cipAccount.setNickName(nickName.getText().toString());
					accountDao.saveOrUpdateAccount(cipAccount);
					// Marks user data as changed before RESULT_OK is returned to the caller.
					application.setIsRefresh("isRefreshUser", true);
					setResult(RESULT_OK);
					finish();
				} else {
					// A failed reply is blamed on the network only when no connection is active;
					// otherwise the change is reported as failed.
					boolean isNet = isNetworConnected();
					if (isNet) {
						BaseToast.showToastNotRepeat(this, "修改昵称失败", 2000);
					} else {
						BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！", 2000);
					}

				}

				break;

			default:
				break;
			}
		}

		// Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
		// defines.
		return false;
	}

	public boolean isNetworConnected() {
		/* 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理） */
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		/* 获取NetworkInfo对象 */
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		/* 判断网络是否已经连接 */
		if (mNetworkInfo == null) {
			// No active network counts as disconnected; otherwise the network's availability
			// decides.
			return false;
		} else {
			return mNetworkInfo.isAvailable();
		}
	}

	@Override
	protected void onDestroy() {
		// Calls dismiss on VolleyUtil before teardown, guarded in case onCreate never created it.
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}
}
