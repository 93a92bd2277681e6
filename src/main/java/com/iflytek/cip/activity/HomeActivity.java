/*
 * Hosts the app's four main tabs (home, service, discover, mine) as fragments in one container and
 * switches between them by hiding every fragment except the chosen one. Bottom-menu clicks and the
 * public jump methods drive the switching, and changeState resets all tab icons to gray before one
 * is highlighted. The activity registers on a message bus in onCreate and unregisters in
 * onDestroy: a Boolean event decides what the back key does, and a VersionVo event starts a
 * download service. onActivityResult either resumes a pending route from public fields this class
 * never assigns itself, or opens a share popup. Exiting takes two back presses within 2000 ms, and
 * a delayed handler message ends that window.
 */
package com.iflytek.cip.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.android.framework.activity.ActivityTack;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.SharePopupWindow;
import com.iflytek.cip.domain.AppInfo;
import com.iflytek.cip.domain.ShareContent;
import com.iflytek.cip.domain.VersionVo;
import com.iflytek.cip.fragment.DiscoverFragment;
import com.iflytek.cip.fragment.HomeFragment;
import com.iflytek.cip.fragment.MineFragment;
import com.iflytek.cip.fragment.ServiceFragment;
import com.iflytek.cip.plugins.CIPRoutePlugin;
import com.iflytek.cip.service.DownLoadService;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.RootManager;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.pushclient.PushManager;
import com.iflytek.sunflower.FlowerCollector;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity implements Handler.Callback ,View.OnClickListener{
	/**
	 * True only during the 2000 ms after a first back press; handleMessage sets it back to false
	 * when message 8193 arrives.
	 */
	private boolean isExit = false;
	private RelativeLayout homeView,serviceView,discoverView,mineView;
	private RelativeLayout homeMenuSpeech;
	private Handler handler;
	public BasicBus mBasicBus = MessageBus.getBusInstance();
	/**
	 * Holds home, service, discover and mine, in the order initFragment adds them; the load
	 * methods hide only fragments that are in this list.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	
	/**
	 * The tab last shown through loadFragment; loadFragmentBug does not update it.
	 */
	private Fragment fragment;
	private FrameLayout contentView;
	private HomeFragment mHomeFragment;
	private ServiceFragment mServiceFragment;
	private DiscoverFragment mDiscoverFragment;
	private MineFragment mMineFragment;
	private CIPApplication application;
	/**
	 * Set by Boolean bus events; while true, the back key posts "showDialog" instead of starting
	 * the exit sequence.
	 */
	private boolean showUpdateDialog = false;
	/**
	 * Kept so that onDestroy can stop the download service that a VersionVo event started.
	 */
	private Intent intentService;
	private VolleyUtil mVolleyUtil;
	private ImageView newStatus;
	
	private SharePopupWindow sharePopupWindow;
	
	
	/**
	 * Request code that opens the share popup on success
	 */
	private final int popflag = 10001;


	private TextView typeTxt;
	private ImageView homeImg;
	private ImageView serviceImg;
	private ImageView discoverImg;
	private ImageView mineImg;
	private TextView homeTxt;
	private TextView discoverTxt;
	private TextView mineTxt;
	/**
	 * State used to resume routing when request code 100 returns
	 */
	public IFlyWebView webView;
	public ActivityInterface activityInterface;
	public String url;
	public AppInfo appInfo;
	public String type;
	public CIPRoutePlugin cipRoutePlugin;


	
	/**
	 * Branches on whether activityInterface is set. If it is set and the result is RESULT_OK, code
	 * 100 re-runs routing with the stored fields and popflag opens the share popup. If it is not
	 * set, only popflag is handled. Both popup paths need a network connection.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (activityInterface != null) {
			// The returned activity is discarded.
			activityInterface.getActivity();
			if (resultCode == RESULT_OK) {
				if (requestCode == 100) {
					try {
						// Any exception is printed and swallowed, so a failed reroute does not
						// crash the home screen.
						RootManager.routeUrl(this.cipRoutePlugin, this.activityInterface,
								this.url, this.appInfo, this.type, this.webView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (requestCode == popflag) {
					if (NetUtil.isNetworkAvailable(HomeActivity.this)) {
						ShareContent sharecontent=new ShareContent(null, "http://city-portal.example/download/mobile-share/share.html", "http://city-portal.example/download/mobile-share/images/logo.png", "缴费、办事、出行，轻松开启智慧城市新生活");
						// Skips creating a second popup while one is still visible.
						if (sharePopupWindow == null || !sharePopupWindow.isShowing()) {
							sharePopupWindow=new SharePopupWindow(HomeActivity.this, sharecontent);
							View contentView=LayoutInflater.from(HomeActivity.this).inflate(R.layout.fragment_mine, null);
							sharePopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
				}
			}

		} else {
			// Without an activityInterface, request code 100 is ignored here.
			if (requestCode == popflag) {
				if (resultCode == RESULT_OK) {
					if (NetUtil.isNetworkAvailable(HomeActivity.this)) {
						ShareContent sharecontent=new ShareContent(null, "http://city-portal.example/download/mobile-share/share.html", "http://city-portal.example/download/mobile-share/images/logo.png", "缴费、办事、出行，轻松开启智慧城市新生活");
						if (sharePopupWindow == null || !sharePopupWindow.isShowing()) {
							sharePopupWindow=new SharePopupWindow(HomeActivity.this, sharecontent);
							View contentView=LayoutInflater.from(HomeActivity.this).inflate(R.layout.fragment_mine, null);
							sharePopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		handler = new Handler(this);
		application = (CIPApplication) getApplication();
		application.isLogin();
		// VolleyUtil gets this activity's handler, so any messages it sends arrive at
		// handleMessage.
		mVolleyUtil = new VolleyUtil(this,handler);
		mBasicBus.register(this);
		
		// Views must be bound before the jump and load calls below, because those methods change
		// tab icons and text.
		initView();
		initFragment();
		// An extra of "mine" opens the mine tab; any other value shows the fragment chosen by
		// initFragment, which is home.
		String type = this.getIntent().getStringExtra("type");
		if(StringUtils.isNotBlank(type) && "mine".equals(type)){
			jumpMineFragment();
		}else {
			loadFragment(fragment);
		}
		
		
	}
	
	private void initView(){
		contentView = (FrameLayout) findViewById(R.id.home_content);
		homeView = (RelativeLayout) findViewById(R.id.home_menu_home);
		homeView.setOnClickListener(this);
		serviceView = (RelativeLayout) findViewById(R.id.home_menu_service);
		serviceView.setOnClickListener(this);
		discoverView = (RelativeLayout) findViewById(R.id.home_menu_discover);
		discoverView.setOnClickListener(this);
		mineView = (RelativeLayout) findViewById(R.id.home_menu_mine);
		mineView.setOnClickListener(this);
		
		homeMenuSpeech = (RelativeLayout) findViewById(R.id.home_menu_speech);
		homeMenuSpeech.setOnClickListener(this);
		homeImg = (ImageView) findViewById(R.id.home_menu_home_icon);
		serviceImg = (ImageView) findViewById(R.id.home_menu_service_icon);
		discoverImg = (ImageView) findViewById(R.id.home_menu_discover_icon);
		mineImg = (ImageView) findViewById(R.id.home_menu_mine_icon);
		
		homeTxt = (TextView) findViewById(R.id.home_menu_home_txt);
		typeTxt = (TextView) findViewById(R.id.home_menu_type_txt);
		discoverTxt = (TextView) findViewById(R.id.home_menu_discover_txt);
		mineTxt = (TextView) findViewById(R.id.home_menu_mine_txt);
		
		newStatus = (ImageView) findViewById(R.id.iv_new_status);
	}

	/**
	 * When the activity is recreated, the fragment manager may already hold fragments under these
	 * tags, so those are reused instead of added again. All missing fragments are added in one
	 * transaction, and the home fragment becomes the current tab.
	 */
	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		mHomeFragment = (HomeFragment) fm.findFragmentByTag("home");
		if(mHomeFragment == null){
			mHomeFragment = new HomeFragment();
			ft.add(R.id.home_content, mHomeFragment, "home");
		}
		fragment = mHomeFragment;
		mFragmentList.add(mHomeFragment);
		
		mServiceFragment = (ServiceFragment) fm.findFragmentByTag("type");
		if(mServiceFragment == null){
			mServiceFragment = new ServiceFragment();
			ft.add(R.id.home_content, mServiceFragment, "type");
		}
		mFragmentList.add(mServiceFragment);
		mServiceFragment.isRepeat = false;
		
		mDiscoverFragment = (DiscoverFragment) fm.findFragmentByTag("recommend");
		if(mDiscoverFragment == null){
			mDiscoverFragment = new DiscoverFragment();
			ft.add(R.id.home_content, mDiscoverFragment, "recommend");
		}
		mFragmentList.add(mDiscoverFragment);
		mDiscoverFragment.isRepeat = false;
		
		mMineFragment = (MineFragment) fm.findFragmentByTag("mine");
		if(mMineFragment == null){
			mMineFragment = new MineFragment();
			ft.add(R.id.home_content, mMineFragment, "mine");
		}
		mMineFragment.isRepeat = false;
		mFragmentList.add(mMineFragment);
		
		// commit is asynchronous; the transaction that onCreate queues next runs after this one.
		ft.commit();
	}
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loadFragment(Fragment fragment){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for(Fragment item:mFragmentList) {
		    if(item == fragment) {
		        transaction.show(fragment);
		        this.fragment = fragment;
		    } else {
		        transaction.hide(item);
		    }
		}
		transaction.commit();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loadFragmentBug(Fragment fragment){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for(Fragment item:mFragmentList) {
		    if(item == fragment) {
		        transaction.show(fragment);
		    } else {
		        transaction.hide(item);
		    }
		}
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_menu_home:
			changeState();
			homeImg.setBackgroundResource(R.drawable.sq_home);
			homeTxt.setTextColor(getResources().getColor(R.color.sq_tab_text_bg));
			loadFragment(mHomeFragment);
			break;
		case R.id.home_menu_service:
			changeState();
			serviceImg.setBackgroundResource(R.drawable.sq_service);
			typeTxt.setTextColor(getResources().getColor(R.color.sq_tab_text_bg));
			// Only the service and discover fragments get isShow set before they are shown.
			mServiceFragment.isShow = true;
			loadFragment(mServiceFragment);
			break;
		case R.id.home_menu_discover:
			changeState();
			discoverImg.setBackgroundResource(R.drawable.sq_near);
			discoverTxt.setTextColor(getResources().getColor(R.color.sq_tab_text_bg));
			mDiscoverFragment.isShow = true;
			loadFragment(mDiscoverFragment);
			break;
		case R.id.home_menu_mine:
			changeState();
			mineImg.setBackgroundResource(R.drawable.sq_mine);
			mineTxt.setTextColor(getResources().getColor(R.color.sq_tab_text_bg));
			loadFragment(mMineFragment);
			break;
		case R.id.home_menu_speech:
			Intent intelligent = new Intent(this, IntelligentSpeechActivity.class);
			startActivity(intelligent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles the "new" badge; GONE also frees its layout space.
	 */
	public void setNewStatus(boolean status){
		if(status){
			newStatus.setVisibility(View.VISIBLE);
		}else {
			newStatus.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Puts all four tabs in their inactive look; every caller then highlights exactly one tab.
	 */
	private void changeState() {
		homeImg.setBackgroundResource(R.drawable.sq_home_gray);
		homeTxt.setTextColor(getResources().getColor(R.color.gray));
		serviceImg.setBackgroundResource(R.drawable.sq_service_gray);
		typeTxt.setTextColor(getResources().getColor(R.color.gray));
		discoverImg.setBackgroundResource(R.drawable.sq_near_gray);
		discoverTxt.setTextColor(getResources().getColor(R.color.gray));
		mineImg.setBackgroundResource(R.drawable.sq_mine_gray);
		mineTxt.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * First press: sets isExit, shows a toast and queues message 8193 for 2000 ms later. A press
	 * before that message arrives stops push work, exits the tracked activities and ends the
	 * process. Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only start a
	 * new window.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			BaseToast.showToastNotRepeat(this, "再按一次退出程序", 2000);
			Message message = new Message();
			message.what = 8193;
			handler.sendMessageDelayed(message, 2000L);
		} else {
			PushManager.stopWork(this);
			
			ActivityTack.getInstanse().exit();
			
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super stops the default back action from finishing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(showUpdateDialog){
				mBasicBus.post("showDialog");
			}else{
				exit();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The delayed message queued by exit.
		case 8193:
			// the exit double-press window has passed
			isExit = false;
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage also run.
		return false;
	}
	@Subscribe
	public void excuteAction(String vo) {
		
	}
	
	@Subscribe
	public void excuteAction(Boolean vo) {
		// Records whether the back key should ask for the update dialog instead of exiting.
		showUpdateDialog = vo;
	}
	
	@Subscribe
	public void excuteAction(VersionVo vo) {
		intentService = new Intent(this, DownLoadService.class);
		intentService.putExtra("downLoadUrl", vo.getDownloadUrl());
		intentService.putExtra("areaCode", mHomeFragment.areaCode);
		intentService.putExtra("upkVersion", vo.getUpkVersion());
		startService(intentService);
	}
	
	public void jumpServiceFragment(){
		jumpServiceFragment(null);
	}
	
	/**
	 * Uses loadFragmentBug, so the recorded current tab is not updated. It scrolls the service
	 * list only when a position is given; the no-argument overload passes null and so skips
	 * scrolling.
	 */
	public void jumpServiceFragment(String position){
		changeState();
		serviceImg.setBackgroundResource(R.drawable.sq_service);
		typeTxt.setTextColor(getResources().getColor(R.color.sq_tab_text_bg));
		mServiceFragment.isShow = true;
		loadFragmentBug(mServiceFragment);
		if(mServiceFragment != null && position != null){
			mServiceFragment.position = position;
			mServiceFragment.scrollTo(position);
		}
	}
	
	/**
	 * Uses different highlight drawables and colors than the mine case in onClick, and it commits
	 * while allowing state loss.
	 */
	public void jumpMineFragment(){
		changeState();
		mineImg.setBackgroundResource(R.drawable.home_menu_mine_select);
		mineTxt.setTextColor(getResources().getColor(R.color.home_green_text));
		loadFragmentBug(mMineFragment);
	}
	
	/**
	 * Does not switch tabs; it only asks the home fragment to refresh its no-network state.
	 */
	public void jumpHomeFragment(){
		mHomeFragment.noNetChange();
	}
	
	/**
	 * Unlike the other jump methods, this one uses plain commit and updates the recorded tab.
	 */
	public void jumpDiscoverFragment(){
		changeState();
		discoverImg.setBackgroundResource(R.drawable.sq_near);
		discoverTxt.setTextColor(getResources().getColor(R.color.sq_tab_text_bg));
		mDiscoverFragment.isShow = true;
		loadFragment(mDiscoverFragment);
	}
	
	/**
	 * Resets the isRepeat flag that initFragment clears at startup; changeMine and changeDiscover
	 * do the same for their fragments.
	 */
	public void changeService(){
		mServiceFragment.isRepeat = false;
	}
	
	public void changeMine(){
		mMineFragment.isRepeat = false;
	}
	
	public void changeDiscover(){
		mDiscoverFragment.isRepeat = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops bus events from reaching a destroyed activity. The download service
		// is stopped only if one was started.
		mBasicBus.unregister(this);
		if(intentService != null){
			stopService(intentService);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the FlowerCollector.onPause call in onPause.
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String type = intent.getStringExtra("type");
		if(StringUtils.isNotBlank(type) && "mine".equals(type)){
			jumpMineFragment();
		}else if("home".equals(type)){
			fragment = mHomeFragment;
			changeState();
			homeImg.setBackgroundResource(R.drawable.home_menu_home_select);
			homeTxt.setTextColor(getResources().getColor(R.color.home_green_text));
			loadFragment(fragment);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}
}
