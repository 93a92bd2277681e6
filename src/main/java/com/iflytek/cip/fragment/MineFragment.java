package com.iflytek.cip.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的
 */
public class MineFragment extends BaseWebFragment implements Handler.Callback {
	private CIPApplication application;// 自定义的全局对象
	private Handler mHandler;// 消息处理类
	private CIPAccountDao cipAccountDao;// 用户信息表操作类
	private CIPAccount cipAccount;
	public BasicBus mBasicBus = MessageBus.getBusInstance();
	private boolean isLogin;
	public boolean isRepeat = false;
	private HomeActivity activity;
	private Gson gson;
	private VolleyUtil mVolleyUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBasicBus.register(this);
		System.out.println("MineFragment.onCreate");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomeActivity) activity;
		System.out.println("MineFragment.onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		System.out.println("MineFragment.onCreateView");
		return super.onCreateView(layoutInflater, viewGroup, bundle);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("MineFragment.onActivityCreated");
	}

	/**
	 * 登录后加载个人信息
	 */
	@Subscribe
	public void excuteAction1(CIPAccount cipAccount) {
		this.cipAccount = cipAccount;
		this.loadLogined();
	}

	/**
	 * 退出登录后加载的方法
	 */
	@Subscribe
	public void excuteAction(String _value) {
		if (TextUtils.equals(_value, "exit_login")) {
			// 退出登录后个人中心的加载
			this.loadNoLogin();
		}
	}

	@Subscribe
	public void excuteAction2(String _value) {
		if ("refresh_mine".equals(_value)) {
			// 重新加载已登录的个人中心
			this.loadLogined();
		}
	}

	@Override
	protected ViewGroup buildWebContainer(View view) {
		return (ViewGroup) view.findViewById(R.id.mine_web_view);
	}

	@Override
	protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View view = layoutInflater.inflate(R.layout.fragment_mine, viewGroup, false);// 加载fragment对应的布局文件
		mHandler = new Handler(this);// 初始化Handler对象
		mVolleyUtil = new VolleyUtil(activity, mHandler);

		application = (CIPApplication) activity.getApplication();// 获取全局对象
		cipAccountDao = new CIPAccountDao(activity); // 创建账号操作类对象
		cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
		gson = new Gson();
		return view;
	}

	@Override
	protected void loadConfig(Context ctx, IFlyPreferences prefs, List<PluginEntry> entires) {
		super.loadConfig(ctx, prefs, entires);
		entires.add(new PluginEntry("MinePlugin", new MinePlugin()));
	}

	public class MinePlugin extends AbsPlugin implements android.os.Handler.Callback {
		@Override
		public boolean execute(String _method, String _rawArgs, CallbackContext _callbackContext) throws JSONException {
			if (TextUtils.equals("getUser", _method)) {
				CIPAccount cipAccountinfo = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
				mAppView.loadUrl(CommUtil.formatJsMethod(_callbackContext.getCallbackId(), gson.toJson(cipAccountinfo)));
				return true;
			}
			return false;
		}

		@Override
		public boolean handleMessage(Message _msg) {
			SoapResult soapResult;
			switch (_msg.what) {
				case 4099:
					soapResult = (SoapResult) _msg.obj;
					CIPAccount cipAccountinfo = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
					if (soapResult.isFlag()) {
						try {
							String data = soapResult.getData();
							if (StringUtils.isNotBlank(data)) {
								JsonParser parser = new JsonParser();
								JsonObject jo = parser.parse(soapResult.getData()).getAsJsonObject();
								JsonObject extInfo = jo.getAsJsonObject("extInfo");
								cipAccountinfo.setDid(jo.get("did").getAsString());
								cipAccountinfo.setId(jo.get("id").getAsString());
								cipAccountinfo.setLoginName(jo.get("loginName").getAsString());
								cipAccountinfo.setName(jo.get("name").getAsString());
								cipAccountinfo.setNickName(jo.get("nickName").getAsString());
								cipAccountinfo.setPassword(jo.get("password").getAsString());
								cipAccountinfo.setPhotoUrl(jo.get("photoUrl").getAsString());
								cipAccountinfo.setSfzh(jo.get("sfzh").getAsString());
								cipAccountinfo.setToken(jo.get("token").getAsString());
								if (extInfo != null) {
									if (extInfo.get("USER_ID") != null && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())) {
										cipAccountinfo.setUSER_ID(extInfo.get("USER_ID").getAsString());
									}
									if (extInfo.get("USER_TYPE") != null && !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())) {
										cipAccountinfo.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
									}
									if (extInfo.get("MOBILE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())) {
										cipAccountinfo.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
									}
									if (extInfo.get("AUTHENTICATE_LEVEL") != null && !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())) {
										cipAccountinfo.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
									}
									if (extInfo.get("REALNAME_CODE") != null && !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())) {
										cipAccountinfo.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
									}
									if (extInfo.get("SEX") != null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString())) {
										cipAccountinfo.setSEX(extInfo.get("SEX").getAsString());
									}
									if (extInfo.get("AREA_CODE") != null && !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())) {
										cipAccountinfo.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
									}
									if (extInfo.get("AUTH_STATUS") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())) {
										cipAccountinfo.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
									}
									if (extInfo.get("INVITED_CODE") != null && !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())) {
										cipAccountinfo.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
									}
									if (extInfo.get("LATITUDE") != null && !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())) {
										cipAccountinfo.setLATITUDE(extInfo.get("LATITUDE").getAsString());
									}
									if (extInfo.get("LONGITUDE") != null && !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())) {
										cipAccountinfo.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
									}
									if (extInfo.get("RESIDENCE_FULL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())) {
										cipAccountinfo.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
									}
									if (extInfo.get("RESIDENCE_DETAIL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())) {
										cipAccountinfo.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
									}
									if (extInfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())) {
										cipAccountinfo.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
									}
									if (extInfo.get("HAND_PHOTO_URL") != null && !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())) {
										cipAccountinfo.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
									}
									if (extInfo.get("IDCARD_BACK_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())) {
										cipAccountinfo.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
									}
									if (extInfo.get("IDCARD_FRONT_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())) {
										cipAccountinfo.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
									}
									if (extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())) {
										cipAccountinfo.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
									}
									if (extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())) {
										cipAccountinfo.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
									}
									application.setString("user_certify", cipAccountinfo.getAUTH_STATUS());
								}
								cipAccountDao.saveOrUpdateAccount(cipAccountinfo);
							}
						} catch (Exception e) {
							BaseToast.showToastNotRepeat(activityInterface.getActivity(), "后台数据异常", 2000);
						}
					} else {
						BaseToast.showToastNotRepeat(activityInterface.getActivity(), "获取认证信息失败", 2000);
					}
					mAppView.loadUrl(CommUtil.formatJsMethod(soapResult.getJsMethod(), gson.toJson(cipAccountinfo)));
					break;
				default:
					break;
			}
			return false;
		}
	}

	/**
	 * 加载已登录的个人中心页面
	 */
	public void loadLogined() {
		this.loadUrl(application.handleUrl("my.html"));
		isLogin = true;
	}

	/**
	 * 加载未登录的个人中心页面
	 */
	public void loadNoLogin() {
		String model = Build.MODEL;
		System.out.println("model :" + model);

		if (model.contains("ALP")) {
			this.loadUrl("");
		}
		this.loadUrl(application.handleUrl("my-login-out.html"));
		isLogin = false;
		activity.setNewStatus(false);
	}

	/**
	 * fragment显示时加载或刷新个人中心
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		System.out.println("hidden :" + hidden);
		if (!hidden) {
			if (!isRepeat) {
				isRepeat = true;

				String isLogin = application.getString("userId");
				if (TextUtils.isEmpty(isLogin)) {
					this.loadNoLogin();
				} else {
					this.loadLogined();
				}
			} else {
				refresh();
			}
			// 每次进入我的画面，都要发送请求，去尝试获取未读消息
			initMsgStatus();
			// 刷新消息
			mAppView.loadUrl("javascript:newsRefresh()");

		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public Object onMessage(String _id, Object _data) {
		if ("onPageFinished".equals(_id)) {
			if (mAppView != null) {
				mAppView.clearHistory();
			}
		}
		return super.onMessage(_id, _data);
	}

	@Override
	public void onResume() {
		if (mAppView != null && mAppView.isInitialized()) {
			refresh();
		}
		if (application.isLogin()) {
			initMsgStatus();
		} else {
			activity.setNewStatus(false);
			loadNoLogin();
		}
		super.onResume();
	}

	/**
	 * 根据刷新标志刷新个人中心页面的各部分
	 */
	@Override
	public void refresh() {
		Boolean isRefresh = application.getIsRefresh("isRefresh");// 区域刷新标志
		boolean isRefreshMsg = application.getIsRefresh("isRefreshMsg");// 消息刷新标志
		boolean isRefreshCompleteInfo = application.getIsRefresh("isRefreshCompleteInfo");// 完善个人信息刷新标志
		boolean isRefreshUser = application.getIsRefresh("isRefreshUser");// 用户数据刷新标志
		Map<String, String> tokenCoupon = application.params;// 可能改变的个人中心部分标志
		cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
		if (isRefresh) {
			application.setIsRefresh("isRefresh", false);
			// 区域刷新
			mAppView.loadUrl("javascript:areaRefresh()");
		}
		if (isRefreshMsg) {
			application.setIsRefresh("isRefreshMsg", false);
			// 消息刷新
			mAppView.loadUrl("javascript:newsRefresh()");
		}
		if (isRefreshCompleteInfo) {
			application.setIsRefresh("isRefreshCompleteInfo", false);
			// 完善个人信息
			mAppView.loadUrl("javascript:tagRefresh()");
		}
		if (isRefreshUser) {
			application.setIsRefresh("isRefreshUser", false);
			if (mAppView != null) {
				mAppView.loadUrl("javascript:userRefresh()");
			}
		}
		// 登录后刷新我的评论
		if (application.isLogin()) {
			this.loadUrl("javascript:MyCommentsRefresh()");
		}
		if (tokenCoupon != null && tokenCoupon.size() > 0) {
			Gson gson = new Gson();
			mAppView.loadUrl("javascript:partRefresh(" + gson.toJson(tokenCoupon) + ")");
		}
		if (!application.isLogin()) {
			loadNoLogin();
		}
	}

	/**
	 * 1.获取消息提示
	 */
	private void initMsgStatus() {
		if (cipAccount != null && StringUtils.isNotBlank(cipAccount.getToken())) {
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("msgType", "");
			dataMap.put("token", cipAccount.getToken());
			mVolleyUtil.init("822ce04590ba4a70a0cab65eb685f29d", dataMap, 12377, false, false, "");
		}
	}

	/**
	 * 2.判断实名认证状态
	 */
	private void getCertifyInfo(String method) {
		if (cipAccount != null && StringUtils.isNotBlank(cipAccount.getToken())) {
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("token", cipAccount.getToken());
			mVolleyUtil.init("5eaaef1ea4dd48258e28910ab8b42ae6", dataMap, 4099, true, true, "正在加载，请稍后...", method);
		}
	}

	/**
	 * 处理请求结果
	 */
	@Override
	public boolean handleMessage(Message _msg) {
		SoapResult soapResult = (SoapResult) _msg.obj;
		switch (_msg.what) {
			case 4099:
				CIPAccount cipAccountinfo = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
				if (soapResult.isFlag()) {
					try {
						String data = soapResult.getData();
						if (StringUtils.isNotBlank(data)) {
							JsonParser parser = new JsonParser();
							JsonObject jo = parser.parse(soapResult.getData()).getAsJsonObject();
							JsonObject extInfo = jo.getAsJsonObject("extInfo");
							cipAccountinfo.setDid(jo.get("did").getAsString());
							cipAccountinfo.setId(jo.get("id").getAsString());
							cipAccountinfo.setLoginName(jo.get("loginName").getAsString());
							cipAccountinfo.setName(jo.get("name").getAsString());
							cipAccountinfo.setNickName(jo.get("nickName").getAsString());
							cipAccountinfo.setPassword(jo.get("password").getAsString());
							cipAccountinfo.setPhotoUrl(jo.get("photoUrl").getAsString());
							cipAccountinfo.setSfzh(jo.get("sfzh").getAsString());
							cipAccountinfo.setToken(jo.get("token").getAsString());

							if (extInfo != null) {
								if (extInfo.get("USER_ID") != null && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())) {
									cipAccountinfo.setUSER_ID(extInfo.get("USER_ID").getAsString());
								}
								if (extInfo.get("USER_TYPE") != null && !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())) {
									cipAccountinfo.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
								}
								if (extInfo.get("MOBILE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())) {
									cipAccountinfo.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
								}
								if (extInfo.get("AUTHENTICATE_LEVEL") != null && !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())) {
									cipAccountinfo.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
								}
								if (extInfo.get("REALNAME_CODE") != null && !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())) {
									cipAccountinfo.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
								}
								if (extInfo.get("SEX") != null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString())) {
									cipAccountinfo.setSEX(extInfo.get("SEX").getAsString());
								}
								if (extInfo.get("AREA_CODE") != null && !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())) {
									cipAccountinfo.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
								}
								if (extInfo.get("AUTH_STATUS") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())) {
									cipAccountinfo.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
								}
								if (extInfo.get("INVITED_CODE") != null && !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())) {
									cipAccountinfo.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
								}
								if (extInfo.get("LATITUDE") != null && !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())) {
									cipAccountinfo.setLATITUDE(extInfo.get("LATITUDE").getAsString());
								}
								if (extInfo.get("LONGITUDE") != null && !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())) {
									cipAccountinfo.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
								}
								if (extInfo.get("RESIDENCE_FULL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())) {
									cipAccountinfo.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
								}
								if (extInfo.get("RESIDENCE_DETAIL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())) {
									cipAccountinfo.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
								}
								if (extInfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())) {
									cipAccountinfo.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
								}
								if (extInfo.get("HAND_PHOTO_URL") != null && !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())) {
									cipAccountinfo.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
								}
								if (extInfo.get("IDCARD_BACK_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())) {
									cipAccountinfo.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
								}
								if (extInfo.get("IDCARD_FRONT_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())) {
									cipAccountinfo.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
								}
								if (extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())) {
									cipAccountinfo.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
								}
								if (extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())) {
									cipAccountinfo.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
								}
								application.setString("user_certify", cipAccountinfo.getAUTH_STATUS());

							}
							cipAccountDao.saveOrUpdateAccount(cipAccountinfo);
						}
					} catch (Exception e) {
						// 数据解析失败时不做提示
					}
				} else {
					BaseToast.showToastNotRepeat(getActivity(), "获取认证信息失败", 2000);
				}
				break;
			case 12377:
				if (soapResult.isFlag()) {
					JsonParser parser = new JsonParser();
					Long count = parser.parse(soapResult.getData()).getAsLong();
					if (count > 0L) {
						activity.setNewStatus(true);
					} else {
						activity.setNewStatus(false);
					}
				}
				break;
			default:
				if (!soapResult.isFlag()) {
				} else {
				}
				break;
		}
		return false;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.loadUrl("file://" + this.getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/my.html");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBasicBus.unregister(this);
	}

}
