/*
 * Hosts the home screen as a local HTML page in a hybrid web view and feeds it area, service-list
 * and app-version data. Requests go out through VolleyUtil tagged with a numeric code, and both
 * replies and page plugin actions come back as Handler messages in handleMessage, which switches
 * on that code and pushes results into the page through javascript: URLs. The current area
 * (areaId, areaCode, areaBean) and the login token are shared fields that several flows overwrite.
 * Each area change is also mirrored into application string storage under area_code, area_encode
 * and area_bean. The fragment listens on the otto bus for area, account and string events,
 * registering in onCreate and unregistering in onDestroy.
 */
package com.iflytek.cip.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.CustomMadeActivity;
import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.activity.IntelligentSpeechActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CachePopupwindow;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.customview.SelectAreaDialog;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.dao.HtmlDao;
import com.iflytek.cip.dao.LocalServiceDao;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.HtmlBean;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.domain.LocalServiceBean;
import com.iflytek.cip.domain.ServiceBean;
import com.iflytek.cip.domain.VersionVo;
import com.iflytek.cip.service.MyService;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.OnItemListener;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VersionUtil;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements Handler.Callback so the Handler built in createView routes every message back to
 * handleMessage on this fragment.
 */
public class HomeFragment extends BaseWebFragment implements Handler.Callback {

	/**
	 * Shared otto bus from MessageBus; the fragment both subscribes to it and posts VersionVo,
	 * Boolean and AUTO_SERICE events on it.
	 */
	public BasicBus mBasicBus = MessageBus.getBusInstance();
	private CIPAccountDao cipAccountDao;

	private CustomDataStatusView statusView;
	private HomeActivity activity;
	public static final String REFRESH_MINE = "refresh_mine";
	public static final String AUTO_SERICE = "auto_serice";// 自选服务
	public static final String START_DOWNLOAD_SERVICE = "start_download_service";
	private Handler mHandler;
	private VolleyUtil mVolleyUtil;
	private VersionVo versionVo;
	/**
	 * Login token of the current account, or empty when logged out. An empty token makes the more
	 * action open the plain service tab and makes the 12373 reply render recommendations only.
	 */
	private String token = "";
	/**
	 * Empty until an area is known; the status-view click and noNetChange treat an empty value as
	 * a reason to request the area again instead of refreshing the page.
	 */
	private String areaId = "";
	private Gson gson;
	private AreaBean areaBean;
	private CIPApplication application;
	private ImageView ivXiao;
	private boolean isFirst = true;
	private LinearLayout webLayout;
	private LocalServiceDao localServiceDao;
	private HtmlDao htmlDao;
	private LocalServiceBean localServiceBean;
	/**
	 * addList and deleteList hold the service entries the user added or removed in
	 * CustomMadeActivity; they are loaded from LocalServiceDao per user and area and saved back
	 * after customising.
	 */
	private ArrayList<String> addList = new ArrayList<String>();// 增加服务
	private ArrayList<String> deleteList = new ArrayList<String>();// 删除服务
	/**
	 * showList is rebuilt from recommendList on each service reply, then adjusted by the saved add
	 * and delete lists; noShowList is derived from allList and showList.
	 */
	private List<ServiceBean> recommendList = new ArrayList<ServiceBean>();// 推荐服务
	private List<ServiceBean> showList = new ArrayList<ServiceBean>();// 显示服务
	private List<ServiceBean> allList = new ArrayList<ServiceBean>();// 所有服务
	private List<ServiceBean> noShowList = new ArrayList<ServiceBean>();// 未显示服务
	private static final int REQUEST_CUSTOM = 999;// 定制服务的返回
	public String areaCode = "";
	/**
	 * Cleared by a login event or noNetChange; the next time the fragment becomes visible it is
	 * set again and the area is requested once.
	 */
	private boolean isRepeat = true;

	/**
	 * Set by noNetChange; while true, the next area result posts AUTO_SERICE on the bus and clears
	 * it, so the event is sent once.
	 */
	private boolean autoService;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a HomeActivity; any other host throws
		// ClassCastException here.
		this.activity = (HomeActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration must be paired with the unregister in onDestroy, or the bus keeps
		// delivering events to a destroyed fragment.
		mBasicBus.register(this); // 注册
	}

	@Override
	protected ViewGroup buildWebContainer(View view) {
		return (ViewGroup) view.findViewById(R.id.home_web_view);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads the bundled home page from the app's files directory; the 12375 reply later
		// reloads it through application.handleUrl.
		this.loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath()
				+ "/cip/public/wcportal/0.0.1/page/home.html");
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The Handler and VolleyUtil must exist before requestDelArea and checkUpdate run at the
		// end of this method, since both send requests through them.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(activity, mHandler);
		gson = new Gson();
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		cipAccountDao = new CIPAccountDao(getActivity());
		localServiceDao = new LocalServiceDao(getActivity());
		htmlDao = new HtmlDao(getActivity());
		application = (CIPApplication) this.getActivity().getApplication();
		statusView = (CustomDataStatusView) view
				.findViewById(R.id.cdsv_data);
		statusView.setVisibility(View.GONE);
		webLayout = (LinearLayout) view.findViewById(R.id.home_web_view);
		// Tapping the status view hides it, shows the web layout, refreshes the service and
		// discover tabs, then either requests the area again when none is known or re-sends the
		// current area to the page's HomeRefresh.
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				((HomeActivity) getActivity()).changeService();
				((HomeActivity) getActivity()).changeDiscover();
				if (TextUtils.isEmpty(areaId)) {
					requestDelArea();
				} else {
					mAppView.loadUrl("javascript: HomeRefresh("
							+ new Gson().toJson(areaBean) + ")");
				}

			}
		});
		// The token is only taken when a userId is stored and a matching account row exists;
		// otherwise it stays empty.
		CIPAccount account = cipAccountDao
				.getAccountByUserId(application.getString("userId"));
		if (!TextUtils.isEmpty(application.getString("userId"))
				&& account != null) {
			token = account.getToken();
		}
		ivXiao = (ImageView) view.findViewById(R.id.iv_xiao_da_ling);
		ivXiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),IntelligentSpeechActivity.class);
				startActivity(intent);
			}
		});
		// Starts the two startup requests: the area lookup, whose reply chains into getHtml, and
		// the app version check.
		requestDelArea();
		checkUpdate();
		return view;
	}

	/**
	 * Requests the home H5 package state for the current area, sending the locally stored version
	 * (empty when no HtmlBean is saved for the area code) and type 2; the reply is tagged 12375.
	 */
	private void getHtml(String version) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("version", version);
		dataMap.put("type", "2");
		dataMap.put("areaId", areaId);
		mVolleyUtil.init("7ee87ff61dcf418caeca4fa8ff750ccf", dataMap, 12375, false, true,
				"");
	}

	/**
	 * Sends the installed version code with osType Android and an empty areaId; the reply is
	 * tagged 12358, which may open the update popup.
	 */
	private void checkUpdate() {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("version",
				String.valueOf(
						VersionUtil.getVersionCode(getActivity())));
		if (StringUtils.isBlank("")) {
			dataMap.put("type", "5");
		} else {
			dataMap.put("type", "1");
		}

		dataMap.put("areaId", "");
		dataMap.put("osType", "Android");

		mVolleyUtil.init("7ee87ff61dcf418caeca4fa8ff750ccf", dataMap, 12358, false,
				false, "");
	}

	/**
	 * Re-reads the token from CIPAccountDao on every call instead of trusting the field, so a
	 * login or logout in between is picked up. The reply is tagged 12376.
	 */
	public void requestDelArea() {// token获得地市地区
		token = "";
		CIPAccount account = cipAccountDao
				.getAccountByUserId(application.getString("userId"));
		if (!TextUtils.isEmpty(application.getString("userId"))
				&& account != null) {
			token = account.getToken();
		}
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("token", token);
		mVolleyUtil.init("3149ec3257a04a6c9be0c46cdd32abb3", dataMap, 12376, false, true,
				"");
	}

	/**
	 * Called only from the 12373 reply when a token exists; its 12374 reply merges the full list
	 * with the recommendations.
	 */
	private void requestAllService() {// 所有服务
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("areaId", areaId);
		mVolleyUtil.init("0a1d48306bba45a8b237d0db5586dcb7", dataMap, 12374,
				false, true, "");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (!isRepeat) {
				isRepeat = true;
				requestDelArea();
			}
		}
	}

	/**
	 * Registers HomePlugin under the name HomePlugin so the page can call the actions handled in
	 * execute.
	 */
	@Override
	protected void loadConfig(
			Context context,
			IFlyPreferences preferences,
			List<PluginEntry> actionList) {
		super.loadConfig(context, preferences, actionList);
		actionList.add(new PluginEntry("HomePlugin", new HomePlugin()));
	}

	/**
	 * Maps page actions to work on the fragment; most actions post a message to mHandler so the
	 * work runs in handleMessage on the handler's thread.
	 */
	public class HomePlugin extends AbsPlugin {

		@SuppressWarnings("unused")
		@Override
		public boolean execute(
				String action,
				String rawArgs,
				CallbackContext callbackContext) throws JSONException {
			// Code 12407 opens the area selection dialog.
			if (StringUtils.isEquals("areaClick", action)) {
				mHandler.sendEmptyMessage(12407);
				return true;
			}
			// Code 12389 sends the stored area, or a fixed default, to the page's HomeRefresh.
			if (StringUtils.isEquals("getData", action)) {
				mHandler.sendEmptyMessage(12389);
				return true;
			}
			// Requests recommended services directly; the reply is tagged 12373.
			if (StringUtils.isEquals("getTJFWService", action)) {
				requestTJFWCommon("56f59e4d95d940faa2a7f2a112d166d6");
				return true;
			}
			// Without a token the user is sent to the plain service tab; with one, the current
			// lists go as JSON extras to CustomMadeActivity, whose result returns in
			// onActivityResult under REQUEST_CUSTOM.
			if (StringUtils.isEquals("more", action)) {
				if (TextUtils.isEmpty(token)) {
					mHandler.sendEmptyMessage(12408);
					return false;
				} else {
					Intent intent = new Intent(getActivity(),
							CustomMadeActivity.class);
					intent.putExtra("showList", gson.toJson(showList));// 显示的记录
					intent.putExtra("noShowList", gson.toJson(noShowList));// 未显示的记录
					intent.putExtra("recommendList", gson.toJson(recommendList));// 推荐的记录
					intent.putStringArrayListExtra("addList", addList);// 增加的记录
					intent.putStringArrayListExtra("deleteList", deleteList);// 删除的记录
					startActivityForResult(intent, HomeFragment.REQUEST_CUSTOM);// 跳转到定制服务的页面
					return false;
				}
			}
			if (StringUtils.isEquals("update", action)) {
				application.setIsRefresh("isRefresh", true);
				return false;
			}
			if (StringUtils.isEquals("nearby", action)) {
				mHandler.sendEmptyMessage(4097);
				return false;
			}
			// Reads params.position from the JSON arguments and forwards it in a SoapResult under
			// code 4098, which passes it to HomeActivity.jumpServiceFragment.
			if (StringUtils.isEquals("service", action)) {
				JsRequest jsRequest = gson.fromJson(rawArgs, JsRequest.class);
				SoapResult result = new SoapResult();
				result.setData(jsRequest.getParams().get("position"));
				Message msg = new Message();
				msg.what = 4098;
				msg.obj = result;
				mHandler.sendMessage(msg);
				return false;
			}
			return false;
		}
	}

	/**
	 * Takes the areaId from the area_bean JSON in application storage rather than from the areaId
	 * field, sending an empty id when nothing is stored; the reply is tagged 12373.
	 */
	private void requestTJFWCommon(String method) {// 推荐服务
		token = "";
		CIPAccount account = cipAccountDao
				.getAccountByUserId(application.getString("userId"));
		if (!TextUtils.isEmpty(application.getString("userId"))
				&& account != null) {
			token = account.getToken();
		}
		Map<String, String> dataMap = new HashMap<String, String>();
		String areaBeanJson = application.getString("area_bean");
		AreaBean ab = new Gson().fromJson(areaBeanJson, AreaBean.class);
		dataMap.put("token", token);
		if (ab != null) {
			dataMap.put("areaId", ab.getAreaId());
		} else {
			dataMap.put("areaId", "");
		}
		mVolleyUtil.init(method, dataMap, 12373, false, true, "", "");
	}

	@Subscribe
	public void excuteAction(AreaBean action) {
		areaId = action.getAreaId();
		areaCode = action.getAreaCode();
		areaBean = action;
		application.setString("area_code", areaId);
		application.setString("area_encode", areaCode);
		application.setString("area_bean", new Gson().toJson(areaBean));
		((HomeActivity) getActivity()).changeService();
		((HomeActivity) getActivity()).changeMine();
		((HomeActivity) getActivity()).changeDiscover();
		HtmlBean htmlBean = htmlDao.getByAreaCode(areaCode);
		if (htmlBean != null) {
			getHtml(htmlBean.getVersion());
		} else {
			getHtml("");
		}

	}

	@Subscribe
	public void excuteAction1(CIPAccount action) {
		isRepeat = false;
		((HomeActivity) getActivity()).changeService();
		((HomeActivity) getActivity()).changeMine();
		((HomeActivity) getActivity()).changeDiscover();
		token = action.getToken();
	}

	@Subscribe
	public void excuteAction2(String action) {
		if (StringUtils.isNotBlank(action)) {// 刷新首页状态
			if (areaId.equals(action)) {//刷新首页状态
				mAppView.loadUrl("javascript: changeState()");
			}
		}

		if (StringUtils.isNotBlank(action)) {// 提醒更新
			if ("showDialog".equals(action)) {
				if (exitLoginDialog == null || !exitLoginDialog.isShowing()) {
					checkUpdate();
				}
			}
		}
	}

	@Subscribe
	public void excuteAction3(String action) {
		((HomeActivity) getActivity()).changeService();
		((HomeActivity) getActivity()).changeDiscover();
		if (StringUtils.isNotBlank(action)) {
			if ("exit_login".equals(action)) {
				token = "";
				if (mAppView != null) {					
					mAppView.loadUrl("javascript: loginOut()");//更改用户信息的状态
				}
			}
		}
	}

	/**
	 * Restores the web view after a network outage and sets autoService, so AUTO_SERICE is posted
	 * once: right away when an area is known, otherwise from the 12376 reply after the area
	 * request.
	 */
	public void noNetChange() {
		statusView.setVisibility(View.GONE);
		webLayout.setVisibility(View.VISIBLE);
		((HomeActivity) getActivity()).changeService();
		((HomeActivity) getActivity()).changeDiscover();
		isRepeat = false;
		autoService = true;
		if (TextUtils.isEmpty(areaId)) {
			requestDelArea();
		} else {
			mAppView.loadUrl("javascript: HomeRefresh("
					+ new Gson().toJson(areaBean) + ")");
			if (autoService) {
				mBasicBus.post(AUTO_SERICE);
				autoService = false;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case REQUEST_CUSTOM:// 定制后返回
				if (data == null) {
					return;
				} else {
					String addListJson = "";
					String deleteListJson = "";
					String showListJson = "";
					if (StringUtils.isNotBlank(data
							.getStringExtra("addListJson"))
							|| StringUtils.isNotBlank(data
									.getStringExtra("deleteListJson"))
							|| StringUtils.isNotBlank(data
									.getStringExtra("showListJson"))) {
						// 从json中获得数据

						addListJson = data.getStringExtra("addListJson");
						// All three extras are parsed once any one is non-blank; for a missing
						// extra Gson returns null, so that list becomes null.
						addList = gson.fromJson(addListJson,
								new TypeToken<List<String>>() {
								}.getType());
						deleteListJson = data.getStringExtra("deleteListJson");
						deleteList = gson.fromJson(deleteListJson,
								new TypeToken<List<String>>() {
								}.getType());

						showListJson = data.getStringExtra("showListJson");

						showList = gson.fromJson(showListJson,
								new TypeToken<List<ServiceBean>>() {
								}.getType());
						// Recomputed from the last full list so it matches the new selection.
						noShowList = Util.getNoShowList(allList, showList);
						// The first save creates a row for this user and area; later saves update
						// the bean loaded by the 12374 reply.
						if (localServiceBean == null) {
							localServiceBean = new LocalServiceBean();
							localServiceBean.setUserId(application
									.getString("userId"));
							localServiceBean.setAreaId(areaId);
							localServiceBean.setAddList(addListJson);
							localServiceBean.setDeleteList(deleteListJson);
							localServiceDao.saveOrUpdateAccount(localServiceBean);
						} else {
							localServiceBean.setAddList(addListJson);
							localServiceBean.setDeleteList(deleteListJson);
							localServiceDao.saveOrUpdateAccount(localServiceBean);
						}
						// Pushes the new selection to the page's showList function.
						mAppView.loadUrl(CommUtil.formatJsMethod("showList", gson.
														toJson(showList)));
					} else {
						return;
					}
				}
				break;
			default:
				break;
			}
			break;
		case Activity.RESULT_CANCELED:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses VolleyUtil before unregistering from the bus, since both were set up for this
		// fragment's lifetime.
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		mBasicBus.unregister(this); // 注销
		super.onDestroy();
	}

	/**
	 * Update popup, also used as a guard: checkUpdate from the bus and showUpdate skip work while
	 * it is showing, so popups do not stack.
	 */
	private CachePopupwindow exitLoginDialog;
	/**
	 * Toast text for Cancel on a forced update; it switches to a waiting message once the download
	 * has started.
	 */
	private String forceUpdateMessage = "该版本是强制更新版本，请确认更新";

	/**
	 * Shows the update popup only if none is showing. On a forced update, Cancel keeps the popup,
	 * shows a toast and posts true on the bus; OK starts MyService with the apk name and download
	 * URL from versionVo and keeps the popup open. versionVo must already be set by the 12358
	 * reply.
	 */
	public void showUpdate(final Boolean isForceUpdate) {
		if (exitLoginDialog == null || !exitLoginDialog.isShowing()) {
			exitLoginDialog = new CachePopupwindow("版本有更新", "下次再说",
					"立即更新", this.getActivity(), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.dialog_btnCancel:
								if (isForceUpdate) {
									BaseToast.showToastNotRepeat(
											getActivity(),
											forceUpdateMessage,
											2000);
									mBasicBus.post(true);
								} else {
									exitLoginDialog.dismiss();
								}
								break;
							case R.id.dialog_btnOK:
								BaseToast.showToastNotRepeat(
										getActivity(),
										"开始下载",
										2000);
								//下载
								Intent intent = new Intent(getActivity(),
										MyService.class);
								intent.putExtra("apk_name",
										versionVo.getUpkName());
								intent.putExtra("url",
										versionVo.getDownloadUrl());
								getActivity().startService(intent);
								if (isForceUpdate) {
									forceUpdateMessage = "正在更新，请耐心等待";
								} else {
									exitLoginDialog.dismiss();
								}
								break;
							default:
								break;
							}
						}
					}, isForceUpdate, versionVo);
			// The inflated layout serves only as the anchor view for showing the popup at the
			// bottom.
			View rootview = LayoutInflater.from(getActivity()).inflate(
					R.layout.activity_setting, null);
			exitLoginDialog.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Cast for every code; plugin codes sent with sendEmptyMessage carry no object, and of
		// those only 4098 reads result.
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
		// Builds showList by starting from recommendList and, when a LocalServiceBean is saved for
		// this user and area, passing its add and delete lists with allList to Util.getOwnList.
		case 12374:// 所有服务
			if (result.isFlag()) {
				allList = gson.fromJson(result.getData(),
						new TypeToken<List<ServiceBean>>() {
						}.getType());
				Util.getAllList(allList,recommendList);
				localServiceBean = localServiceDao.getLocalService(
						application.getString("userId"), areaId);
				if (showList != null && showList.size() > 0) {
					showList.clear();
				}
				if (recommendList != null && recommendList.size() > 0) {
					showList.addAll(recommendList);
				}
				if (localServiceBean != null) {
					if (!TextUtils.isEmpty(localServiceBean.getAddList())) {
						addList = gson.fromJson(localServiceBean.getAddList(),
								new TypeToken<List<String>>() {
								}.getType());
					}
					if (!TextUtils.isEmpty(localServiceBean.getDeleteList())) {
						deleteList = gson.fromJson(localServiceBean.getDeleteList(),
								new TypeToken<List<String>>() {
								}.getType());
					}
					Util.getOwnList(showList, addList, deleteList, allList);
				}
				noShowList = Util.getNoShowList(allList, showList);
				mAppView.loadUrl("javascript: showList("
						+ new Gson().toJson(showList) + ")");
			} else {
				// A failed reply renders an empty list instead of leaving stale entries.
				mAppView.loadUrl("javascript: showList([])");
			}

			break;

		case 12375:// 更新H5的版本
			// The page reloads whether or not the request succeeded. The local versionVo shadows
			// the field, so the field used by showUpdate is unchanged here; a successful reply
			// flagged isUpdate is only posted on the bus.
			this.loadUrl(application.handleUrl("home.html"));
			if (result.isFlag()) {
				VersionVo versionVo = new Gson().fromJson(result.getData(),
						VersionVo.class);

				if (versionVo.isUpdate()) {
					mBasicBus.post(versionVo);
				}
			}

			break;

		// Area reply: on success it becomes the current area, is stored like the AreaBean bus
		// event, and leads to the H5 package request.
		case 12376:
			if (result.isFlag()) {
				AreaBean areaBeanResult = new Gson().fromJson(
						result.getData(), AreaBean.class);
				areaId = areaBeanResult.getAreaId();
				areaCode = areaBeanResult.getAreaCode();
				areaBean = areaBeanResult;
				application.setString("area_code", areaId);
				application.setString("area_encode", areaCode);
				application.setString("area_bean",
						new Gson().toJson(areaBeanResult));
				((HomeActivity) getActivity()).changeService();
				((HomeActivity) getActivity()).changeDiscover();
				if (autoService) {
					mBasicBus.post(AUTO_SERICE);
					autoService = false;
				}
				HtmlBean htmlBean = htmlDao.getByAreaCode(areaCode);
				if (htmlBean != null) {
					getHtml(htmlBean.getVersion());
				} else {
					getHtml("");
				}
			} else {
				// Error 100004 still loads the H5 package for the last known areaCode. Any other
				// code is parsed as an integer by JsonParser, e.g. "20008" gives 20008, which
				// shows the expired-login toast and requests the area again.
				if ("100004".equals(result.getErrorCode())) {
					HtmlBean htmlBean = htmlDao.getByAreaCode(areaCode);
					if (htmlBean != null) {
						getHtml(htmlBean.getVersion());
					} else {
						getHtml("");
					}
				} else {
					int errorCode = new JsonParser().parse(
							result.getErrorCode()).getAsInt();
					if (20008 == errorCode) {
						BaseToast.showToastNotRepeat(
								this.getActivity(),
								"用户信息失效,请重新登录",
								2000);
						requestDelArea();
					}
				}
			}
			break;

		case 12389:
			// Falls back to a fixed default area when no area_bean has been stored yet, so
			// HomeRefresh always receives an area.
			String areaBeanJson = application.getString("area_bean");
			AreaBean ab = new AreaBean();
			if (StringUtils.isNotBlank(areaBeanJson)) {
				ab = new Gson().fromJson(areaBeanJson, AreaBean.class);
			} else {
				ab.setAreaName("新余市");
				ab.setAreaId("2c9f81985a7e35ee015a83dce2360000");
				ab.setAreaCode("360500000000");
				ab.setAreaAlias("xinyu");
				ab.setCountyName("");
			}
			mAppView.loadUrl("javascript: HomeRefresh("
					+ new Gson().toJson(ab) + ")");
			break;

		case 4098:
			((HomeActivity) getActivity())
					.jumpServiceFragment(result.getData());
			break;

		case 4097:
			((HomeActivity) getActivity()).jumpDiscoverFragment();
			break;

		// A forced update shows the popup and also posts true on the bus; a normal update only
		// shows the popup.
		case 12358:
			if (result.isFlag()) {
				versionVo = gson.fromJson(result.getData(),
						new TypeToken<VersionVo>() {
						}.getType());
				if (versionVo.isUpdate()) {
					if (versionVo.isUpdateForce()) {// 强制更新
						showUpdate(true);
						mBasicBus.post(true);
					} else {
						showUpdate(false);
					}
				}
			}
			break;

		case 12373:// 推荐服务
			// With no token the recommendations alone become showList; with a token the full
			// service list is requested and its 12374 reply builds showList.
			if (result.isFlag()) {
				recommendList = gson.fromJson(result.getData(),
						new TypeToken<List<ServiceBean>>() {
						}.getType());
				Util.getrecommendList(recommendList);
				if (TextUtils.isEmpty(token)) {
					if (showList != null && showList.size() > 0) {
						showList.clear();
					}
					if (recommendList != null && recommendList.size() > 0) {
						showList.addAll(recommendList);
					}
					mAppView.loadUrl("javascript: showList("
							+ new Gson().toJson(showList)
							+ ")");
				} else {
					requestAllService();
				}
			} else {
				// Error 100004 renders an empty list; other codes follow the same 20008 check as
				// the area reply.
				if ("100004".equals(result.getErrorCode())) {
					mAppView.loadUrl("javascript: showList([])");
				} else {
					int errorCode = new JsonParser().parse(
							result.getErrorCode()).getAsInt();
					if (20008 == errorCode) {
						BaseToast.showToastNotRepeat(
								this.getActivity(),
								"用户信息失效,请重新登录",
								2000);
						requestDelArea();
					}
				}
			}
			break;

		// The dialog's refresh applies the chosen area exactly as the AreaBean bus event does,
		// including the H5 package request.
		case 12407:
			SelectAreaDialog selectAreaDialog = new SelectAreaDialog(
					this.getActivity(), new OnItemListener() {// 显示可选地市的dialog
						@Override
						public void refresh(AreaBean areaBean) {
							areaId = areaBean.getAreaId();
							areaCode = areaBean.getAreaCode();
							AreaBean area = areaBean;
							HomeFragment.this.areaBean = area;
							application.setString("area_code", areaId);
							application.setString("area_encode", areaCode);
							application.setString("area_bean",
									new Gson().toJson(area));
							((HomeActivity) getActivity()).changeService();
							((HomeActivity) getActivity()).changeMine();
							((HomeActivity) getActivity()).changeDiscover();
							HtmlBean htmlBean = htmlDao
									.getByAreaCode(areaCode);
							if (htmlBean != null) {
								getHtml(htmlBean.getVersion());
							} else {
								getHtml("");
							}
						}
					});
			selectAreaDialog.show();
			break;

		case 12408:// 原来的服务
			((HomeActivity) getActivity()).jumpServiceFragment();
			break;

		// Other codes are replies whose SoapResult names the page function to call; non-empty data
		// is passed to it through CommUtil.formatJsMethod, and failures get the same 100004 and
		// 20008 handling as above.
		default:
			if (result.isFlag()) {
				if (result.getData() != null && !TextUtils.isEmpty(result.getData())) {
					mAppView
							.loadUrl(CommUtil.formatJsMethod(
									result.getJsMethod(), result.getData()));
				}
			} else {
				if (!"100004".equals(result.getErrorCode())) {
					int errorCode = new JsonParser().parse(result.getErrorCode())
							.getAsInt();
					if (20008 == errorCode) {
						BaseToast.showToastNotRepeat(
								this.getActivity(),
								"用户信息失效,请重新登录",
								2000);
						requestDelArea();
					}
				}
			}
			break;
		}
		return false;
	}
}
