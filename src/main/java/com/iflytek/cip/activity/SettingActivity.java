/*
 * Settings screen that toggles the push-message preference, clears the cache after a confirmation
 * popup and checks for a new app version. onCreate binds the views, creates the Handler and
 * VolleyUtil, syncs the message checkbox with the stored "message_status", and starts the version
 * check. The check's reply reaches handleMessage with what 12358. On success it replaces versionVo
 * and shows or hides the new-version marker. Tapping the version_update row later hands that
 * versionVo to UpdateActivity.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CachePopupwindow;
import com.iflytek.cip.domain.VersionVo;
import com.iflytek.cip.util.DataCleanManager;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VersionUtil;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements Handler.Callback,View.OnClickListener {
	private CheckBox cb_image, cb_message;
	/**
	 * Kept in a field so a second click can tell whether a popup is already showing.
	 */
	private CachePopupwindow exitLoginDialog;
	private LinearLayout clean_cache;
	private CIPApplication application;
	private LinearLayout version_update;
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;
	private TextView newVersion;//新版本
	/**
	 * Starts as an empty VersionVo, so the version row can open UpdateActivity before the check
	 * replies or when the check fails.
	 */
	private VersionVo versionVo = new VersionVo();
	private LinearLayout ll_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must run first, because cb_message is used right below.
		initView();
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);

		application = (CIPApplication) getApplication();
		// 消息推送
		String status = application.getString("message_status");
		// An empty value means the preference was never set. It defaults to on and persists "1";
		// "1" means on and any other value means off.
		if (TextUtils.isEmpty(status)){
			cb_message.setChecked(true);
			application.setString("message_status", "1");
		}else if ("1".equals(status)) {
			cb_message.setChecked(true);
		} else {
			cb_message.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so the startup sync does not
		// trigger a write.
		cb_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					application.setString("message_status", "1");
				} else {
					application.setString("message_status", "0");
				}
			}
			
		});
		// The check runs every time the screen is created.
		checkUpdate();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		cb_image = (CheckBox) findViewById(R.id.cb_image);
		cb_message = (CheckBox) findViewById(R.id.cb_message);
		clean_cache = (LinearLayout) findViewById(R.id.clean_cache);
		clean_cache.setOnClickListener(this);
		version_update = (LinearLayout) findViewById(R.id.version_update);
		version_update.setOnClickListener(this);
		newVersion = (TextView) findViewById(R.id.tv_new_version);
	}

	/**
	 * 处理点击操作
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//关闭当前界面
		case R.id.ll_back:
			finish();
			break;
			
		// 点击清除缓存，弹出提示框
		case R.id.clean_cache:
			// Prevents stacking a second popup while one is still shown.
			if (exitLoginDialog != null && exitLoginDialog.isShowing()) {
				break;
			}
			// 实例化CachePopupwindow
			exitLoginDialog = new CachePopupwindow("要清除所有缓存数据吗？",
					"取消", "确定", this, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							//清除缓存文件
							String data = DataCleanManager.cleanCache(SettingActivity.this);
							BaseToast.showToastNotRepeat(SettingActivity.this, "已清除缓存"+data, 2000);
							exitLoginDialog.dismiss();
						}
					});
			// juvenile_status为用于定位弹出菜单位置的视图
			View juvenile_status = LayoutInflater.from(this).inflate(
					R.layout.activity_setting, null);
			exitLoginDialog.showAtLocation(juvenile_status, Gravity.BOTTOM, 0,
					0);
			break;
		//跳转到版本更新界面
		case R.id.version_update:
			Intent updateIntent = new Intent(this, UpdateActivity.class);
			// Passed as an intent extra, which requires VersionVo to be Serializable or
			// Parcelable.
			updateIntent.putExtra("VersionVo", versionVo);
			startActivity(updateIntent);
			break;
		}
	}

	/**
	 * 检查新版本
	 */
	private void checkUpdate() {
		// Request parameters: the version code as a string, a user type, an empty areaId and the
		// OS type "Android".
		Map<String, String> dataMap = new HashMap<String, String>();
		// 版本号
		dataMap.put("version", VersionUtil.getVersionCode(this) + "");
		 //当前用户
		   if(StringUtils.isBlank("")){
			   dataMap.put("type", "5");
		   }else{
			 //已登录用户
			   dataMap.put("type", "1");
		   }
		// 用户区域id
		dataMap.put("areaId", "");
		// 系统类型
		dataMap.put("osType", "Android");
		// 12358 is the what value that handleMessage matches for this reply.
		mVolleyUtil.init("7ee87ff61dcf418caeca4fa8ff750ccf", dataMap,
				12358, true, true, "正在检查更新...");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 已取消的请求不处理
		if (mVolleyUtil != null
				&& mVolleyUtil.getmCancelWhat() == msg.what) {
			mVolleyUtil.setmCancelWhat(-1);
		} else {
			// The cast happens before the switch, so every message that is not cancelled must
			// carry a SoapResult.
			SoapResult r=(SoapResult)msg.obj;
			JsonParser jsonParser;
			switch (msg.what) {
			case 12358:
				if (r.isFlag()) {
					// The reply data is parsed into a new VersionVo, and its isUpdate flag decides
					// whether the new-version marker is visible.
					versionVo = new Gson().fromJson(r.getData(), new TypeToken<VersionVo>() {
					}.getType());
					if(versionVo.isUpdate()){
						newVersion.setVisibility(View.VISIBLE);
					}else{
						newVersion.setVisibility(View.GONE);
					}
				}else{
					jsonParser = new JsonParser();
					jsonParser.parse(r.getErrorCode()).getAsInt();
					// On failure the server's error name is shown, or a version-check-failed text
					// if it is blank, for 2000 ms.
					String errorMsg = r.getErrorName();
					if(StringUtils.isNotBlank(errorMsg)){
						BaseToast.showToastNotRepeat(this, errorMsg, 2000);
					}else {
						BaseToast.showToastNotRepeat(this, "版本更新检查失败",
								2000);
					}
				}
				break;
			}
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
