/*
 * Lets a signed-in user turn a gesture password on or off and reset it, keeping the switch in step
 * with a server. onCreate decodes two stored values, builds a Handler-backed VolleyUtil and loads
 * the account whose token each request sends, then queries the current state. Each reply returns
 * to handleMessage, routed by the request code passed to init. Turning the switch on or resetting
 * first needs the login password in a PersonAuthEditDialog, and a new pattern is drawn in
 * GestureActivity, whose result lands in onActivityResult before anything is submitted. Shared
 * strings live in the application object, where "0" means on and "1" means off.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.gesture.PersonAuthEditDialog;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.SysCode;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class GestureSettingActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	/**
	 * Request codes for GestureActivity: drawing a first pattern before enabling, and redrawing it
	 * through the reset row; onActivityResult tells the two flows apart by them.
	 */
	public final static int GESTURE_ONLY_FIRST = 1;
	public final static int GESTURE_ONLY_RESET = 2;
	private CheckBox gestureSettingCb;
	private LinearLayout gestureResettingLl;
	private RelativeLayout gestureSettingRl;
	private String gesture_switch;

	private Handler handler;
	private VolleyUtil mVolleyUtil;
	private CIPAccount cipAccount;
	private CIPAccountDao cipAccountDao;
	private LinearLayout llBack;
	private String isChecked;
	private String isSetting;
	/**
	 * Decoded value handed to the enable dialog; stays empty if decoding throws.
	 */
	String userPwd_gesture = "";
	private CIPApplication mAPP;

	private PersonAuthEditDialog mPWDDialog;
	/**
	 * Decoded value that both dialogs compare the typed text against before letting their flow go
	 * on.
	 */
	private String mGesturePassword;
	private String accoutPassword;
	
	private String gesturePassword ;
	/**
	 * Status last submitted by setCbStatus, "0" or "1"; the 0x5052 reply reads it to pick the
	 * checkbox state and toast, and finish clears it.
	 */
	private String gesture_tag = "" ;

	public GestureSettingActivity() throws Exception {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_setting);
		mAPP=(CIPApplication) this.getApplication();
		// Decoding failures are only printed, so the fields keep their prior values and onCreate
		// carries on.
		try {
			userPwd_gesture =AESEncryptorUtils.decode(mAPP.getString("userPwd_gesture")) ;
			mGesturePassword = AESEncryptorUtils.decode(mAPP.getString("GESTURE_USER_PASSWARD"));
    	} catch (Exception e) {
    		e.printStackTrace();
    	} 

		handler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, handler);
		cipAccountDao = new CIPAccountDao(this);
		// The account must be found here, because every request below reads its token.
		cipAccount = cipAccountDao.getAccountByUserId(mAPP.getString("userId"));

		// Views must exist before initCbStatus runs, because its reply sets the checkbox.
		initView();
		initCbStatus();
	}

	private void initView() {
		gestureSettingCb = (CheckBox) findViewById(R.id.gesture_setting_cb);
		gestureResettingLl = (LinearLayout) findViewById(R.id.gesture_resetting_ll);
		gestureSettingRl = (RelativeLayout) findViewById(R.id.gesture_setting_rl);
		llBack = (LinearLayout) findViewById(R.id.ll_back);

		gestureSettingCb.setOnClickListener(this);
		gestureResettingLl.setOnClickListener(this);
		llBack.setOnClickListener(this);
		
		// This listener also fires on programmatic setChecked calls that change the state,
		// including reverts after a wrong password, so gesture_switch follows each change of the
		// box: checked writes "0" and shows the reset row, unchecked writes "1" and hides it.
		gestureSettingCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					mAPP.setString("gesture_switch", "0");
					gestureSettingRl.setVisibility(View.VISIBLE);
				} else {
					mAPP.setString("gesture_switch", "1");
					gestureSettingRl.setVisibility(View.GONE);
				}
				
			}
		});
	}

	/**
	 * Asks the server for the stored pattern and switch state under request code 0x5051.
	 */
	private void initCbStatus() {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("token", cipAccount.getToken());
		mVolleyUtil.init("edb715cf1e174cd595dbe9103ecbcad5", dataMap, 0x5051, true, true, "查询中...");
	}

	/**
	 * Submits the switch state together with the locally cached pattern under 0x5052; gesture_tag
	 * keeps the value so the reply knows whether the switch was turned on or off.
	 */
	private void setCbStatus(String isChecked) {
		gesture_tag = isChecked ;
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("token", cipAccount.getToken());
		// 手势密码
		dataMap.put("gesturePassword", mAPP.getString("gesture_password"));
		dataMap.put("gestureCbStatus", isChecked);
		
		mVolleyUtil.init("bae39ca0539741679003fabb46100dd2", dataMap, 0x5052, true, true, "设置中...");
	}

	/**
	 * Resubmits the cached pattern after a reset under 0x5053, with an empty status field.
	 */
	private void setGesturePassword() {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("token", cipAccount.getToken());
		// 手势密码
		dataMap.put("gesturePassword", mAPP.getString("gesture_password"));
		dataMap.put("gestureCbsStatus", "");
		
		mVolleyUtil.init("bae39ca0539741679003fabb46100dd2", dataMap, 0x5053, true, true, "设置中...");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A reply whose code matches the request VolleyUtil marked as cancelled is dropped once,
		// and the mark is reset to -1 so later replies pass through.
		if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
			mVolleyUtil.setmCancelWhat(-1);
			return false;
		} else {
			SoapResult result = (SoapResult) msg.obj;
			switch (msg.what) {
			case 0x5051:
				if (result.isFlag()) {
					if (result.getData() != null) {
						// The server values are cached in the application object so judgeCbStatus
						// and later clicks read the same state.
						JsonObject jo = new JsonParser().parse(result.getData())
								.getAsJsonObject();
						String gesturePassword = jo.get("gesturePassword").getAsString();
						String gestureCbStatus = jo.get("gestureCbStatus").getAsString();
						
						mAPP.setString("gesture_password", gesturePassword);
						mAPP.setString("gesture_password_cbs", gestureCbStatus);
						
						// 判断初始化Cb的状态
						judgeCbStatus();
					} else {
						BaseToast.showToastNotRepeat(GestureSettingActivity.this, "网络连接异常", 2000);
						// Without data, or on failure, the box still falls back to whatever state
						// is already cached locally.
						judgeCbStatus();
				}
				} else {
					judgeCbStatus();
					// 网络异常
					BaseToast.showToastNotRepeat(GestureSettingActivity.this, "网络连接异常", 2000);
				}
				break;
			case 0x5052:
				if (result.isFlag()) {
					System.out.println("GESTURE_SET " +" "+ result.getData());
					// Example: enabling calls setCbStatus("0"), so a successful reply checks the
					// box and shows the reset row; an empty tag matches neither branch and changes
					// nothing.
					if(gesture_tag.equals("0")){
						gestureSettingCb.setChecked(true);
						Toast.makeText(this, "手势密码已开启", Toast.LENGTH_SHORT).show();
						gestureSettingRl.setVisibility(View.VISIBLE);
					} else if(gesture_tag.equals("1")){
						gestureSettingCb.setChecked(false);
						Toast.makeText(this, "手势密码已关闭", Toast.LENGTH_SHORT).show();
						gestureSettingRl.setVisibility(View.GONE);
					}
				} else {
					// On failure only the reset row is hidden; the checkbox keeps the state the
					// click gave it.
					gestureSettingRl.setVisibility(View.GONE);
					// 网络异常
					BaseToast.showToastNotRepeat(GestureSettingActivity.this, "网络连接异常", 2000);
				}
				break;
			case 0x5053:
				if(result.isFlag()) {
					System.out.println("GESTURE_PASSWORD_SET " +" "+ result.getData());
					BaseToast.showToastNotRepeat(GestureSettingActivity.this, "手势密码设置成功", 2000);
				} else {
					BaseToast.showToastNotRepeat(GestureSettingActivity.this, "网络连接异常", 2000);
				}
			} // switch end
		}
		return false;
	}

	private void judgeCbStatus() {
		// Any cached value other than "0" leaves the box unchecked and the reset row hidden.
		if (mAPP.getString("gesture_password_cbs").equals("0")) {

			gestureSettingCb.setChecked(true);
			gestureSettingRl.setVisibility(View.VISIBLE);
		} else {
			gestureSettingCb.setChecked(false);
			gestureSettingRl.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// The CheckBox has already toggled when onClick runs, so isChecked() gives the state the
		// user is asking for.
		case R.id.gesture_setting_cb:
			// 未设置手势密码或打开开关时先验证登录密码；关闭开关时直接提交关闭状态
			if (StringUtils.isNotBlank(mAPP.getString("gesture_password"))) {
				if (gestureSettingCb.isChecked()) {
						showGesturePopWindow();
				} else {
					setCbStatus("1");
				}
			} else {
				showGesturePopWindow();
			}
			break;
		case R.id.gesture_resetting_ll:
			resetGesturePopWindow();
			break;
		}
	}

	@Override
	public void finish() {
		// Clearing the tag means a 0x5052 reply arriving afterwards matches neither branch in
		// handleMessage.
		gesture_tag = "" ;
		super.finish();
	}
	
	private void showGesturePopWindow() {
		mPWDDialog = new PersonAuthEditDialog("为保障您的数据安全，请先填写登录密码",
				"取消", "确定", GestureSettingActivity.this,userPwd_gesture, new PersonAuthEditDialog.OnClickConfirmListener() {
					
					@Override
					public void onClickConfirm(String result) {
						if (StringUtils.isNotBlank(result)) {
							// A correct password either opens GestureActivity to draw a first
							// pattern, when none is cached, or submits "0" at once; a wrong or
							// blank entry flips the box back to its state before the click and
							// does not dismiss the dialog.
							if (mGesturePassword.equals(result)) {
								if (StringUtils.isBlank(mAPP.getString("gesture_password"))) {
									Intent intent = new Intent(GestureSettingActivity.this, GestureActivity.class);
									intent.putExtra("title_name", "first");
									startActivityForResult(intent, GESTURE_ONLY_FIRST);
								} else {
									setCbStatus("0");
								}
								mPWDDialog.dismiss2();
							} else {
								gestureSettingCb.setChecked(!gestureSettingCb.isChecked());
							}
						} else {
							gestureSettingCb.setChecked(!gestureSettingCb.isChecked());
						}
					}

					@Override
					public void onClickCancel() {
						// Cancelling leaves the switch off, whichever way the click had moved it.
						gestureSettingCb.setChecked(false);
						mPWDDialog.dismiss2();
					}
				});
		if (!mPWDDialog.isShowing()) {
			mPWDDialog.showInCenter();
		}
	}

	private void resetGesturePopWindow() {
		mPWDDialog = new PersonAuthEditDialog("为保障您的数据安全，请先填写登录密码",
				"取消", "确定", GestureSettingActivity.this, new PersonAuthEditDialog.OnClickConfirmListener() {
					
					@Override
					public void onClickConfirm(String result) {
						if (StringUtils.isNotBlank(result)) {
							// After a correct password GestureActivity opens with empty extras for
							// redrawing; a wrong one only shows a toast, a blank one does nothing,
							// and the checkbox is never touched in this flow.
							if (mGesturePassword.equals(result)) {
								Intent intent = new Intent(GestureSettingActivity.this, GestureActivity.class);
								intent.putExtra(SysCode.GESTURES_SETTING, "");
								intent.putExtra("title_name", "first");
								intent.putExtra("gesture_password", "");
								startActivityForResult(intent, GESTURE_ONLY_RESET);
								mPWDDialog.dismiss();
								
							} else {
								Toast.makeText(GestureSettingActivity.this, "密码错误，请重新输入密码", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onClickCancel() {
						mPWDDialog.dismiss2();
					}
				});
		if (!mPWDDialog.isShowing()) {
			mPWDDialog.showInCenter();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled first-pattern draw unchecks the box; a cancelled reset changes nothing,
		// and other result codes are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case GESTURE_ONLY_FIRST:
				// A newly drawn first pattern turns the switch on at the server.
				setCbStatus("0");
				break;
			case GESTURE_ONLY_RESET:
				// 重置手势密码 提交保存
				setGesturePassword();
				break;
			default:
				break;
			} 
		} else if(resultCode == Activity.RESULT_CANCELED){
			switch (requestCode) {
			case GESTURE_ONLY_FIRST:
				// 取消掉设置 关掉
				gestureSettingCb.setChecked(false);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data); 
	}

}
