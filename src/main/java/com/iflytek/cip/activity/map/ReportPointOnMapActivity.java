/*
 * Lets the user pick a location by panning a map under a fixed center marker, then returns that
 * point's coordinates, address and place name to the caller. The start point comes from the
 * latitude/longitude intent extras when both are present, otherwise from the application's cached
 * location. Each time a pan or zoom finishes, the map center is reverse-geocoded. The result
 * callback stores the point, the address and the first POI name in fields, and the submit button
 * reads those fields back into the result intent. The lifecycle methods forward to the MapView,
 * and the GeoCoder is released in onDestroy.
 */
package com.iflytek.cip.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.ZoomControlView;
import com.iflytek.cip.domain.Region;
import com.iflytek.cip.domain.ZoneNameBean;

public class ReportPointOnMapActivity extends FragmentActivity implements OnGetGeoCoderResultListener, Handler.Callback,
		View.OnClickListener {
	private MapView mMapView;
	/** 地图对象 */
	private BaiduMap mBaiduMap = null;
	private GeoCoder mSearch;
	private ImageView mCenterIv;

	private BDLocation mLocation;
	/**
	 * The point handed back on submit: set at once when the map is centered, then replaced by each
	 * successful reverse-geocode result; null until one of these happens.
	 */
	private LatLng mEndNode;
	private Region mStreet;
	private Region mArea;
	private Handler mHandler;
	private Button mBtnOk;
	private ZoomControlView mZoomControlView;

	private static final int CHOSEZONE = 66666;
	private static final int COLLECT_LOGIN_REQUEST_CODE = 20004;
	/**
	 * Request code matched in onActivityResult to receive an address chosen elsewhere.
	 */
	private static final int CHOSEADDRESS = 77777;
	private LinearLayout back_button;
	/**
	 * Address text returned on submit; filled by reverse geocoding and cleared by the delete
	 * button.
	 */
	private String address = "";
	private TextView mTvAddress;
	private LinearLayout mLoc;
	private LinearLayout ll_info;
	/**
	 * Name of the first POI from the latest reverse geocode that had one; returned as the "name"
	 * extra.
	 */
	private String locationName = "";
	private ImageButton mLocationDeleteBtn;
	private String choseAddress = "";
	private LatLng choseAddressLatlng;
	private CIPApplication mApp;
	private ZoneNameBean mZone;
	private ZoneNameBean mZone1;
	private String communityMc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		super.onCreate(savedInstanceState);
		// The SDK must be initialized before setContentView inflates the MapView in the layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_pick_point2);
		// Views must exist before initMap, which uses the map view and zoom control, and mLocation
		// must be read first because initMap may center on it.
		initView();
		mApp = (CIPApplication) getApplication();
		mLocation = mApp.getBdLocation(false);
		initMap();
		mHandler = new Handler(this);
	}

	private void initView() {
		mCenterIv = (ImageView) findViewById(R.id.mCenterIv);
		mZoomControlView = (ZoomControlView) findViewById(R.id.zoomControlView);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		back_button = (LinearLayout) findViewById(R.id.topbar_back_button);
		back_button.setOnClickListener(this);
		mBtnOk = (Button) findViewById(R.id.feedback_submit);
		mBtnOk.setOnClickListener(this);
		mLoc = (LinearLayout) findViewById(R.id.ll_loc);
		mLoc.setOnClickListener(this);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		mMapView = (MapView) findViewById(R.id.mv_map);
		mLocationDeleteBtn = (ImageButton) findViewById(R.id.delete_btn);
		mLocationDeleteBtn.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return true;
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// 获取地图控件引用
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		mZoomControlView.setMapView(mBaiduMap);
		mSearch = GeoCoder.newInstance();

		// This local shadows the address field: the intent's text is only displayed, and the field
		// stays empty until the first reverse geocode returns.
		String address = getIntent().getStringExtra("address");
		String latitude = getIntent().getStringExtra("latitude");
		String longitude = getIntent().getStringExtra("longitude");
		// Both coordinates must be non-blank to override the cached location; they are parsed as
		// decimal degrees.
		if (StringUtils.isNotBlank(latitude) && StringUtils.isNotBlank(longitude)) {
			BDLocation bd = new BDLocation();
			bd.setLatitude(Double.parseDouble(latitude));
			bd.setLongitude(Double.parseDouble(longitude));
			mTvAddress.setText(address);
			location(bd);
		} else {
			location(mLocation);
		}

		// 地理编码结果监听
		mSearch.setOnGetGeoCodeResultListener(this);

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			// 地图状态改变开始
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// Only the end of a status change is handled, so a drag triggers one reverse
				// geocode rather than one per frame.
				updateMapState(status);
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			mTvAddress.setText("");
			address = "";
			break;
		case R.id.topbar_back_button:
			finish();
			break;
		case R.id.ll_loc:
			locSelf();
			break;
		case R.id.feedback_submit:
			// mEndNode is still null when there was no start location and no geocode has
			// succeeded, so there is nothing to return.
			if (mEndNode == null) {
				Toast.makeText(ReportPointOnMapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("latitude", mEndNode.latitude);
			intent.putExtra("longitude", mEndNode.longitude);
			intent.putExtra("address", address);
			intent.putExtra("name", locationName);
			setResult(RESULT_OK,intent);
			finish();
			break;

		}
	}

	/**
	 * Moves the camera back to the cached device location and draws the location marker there. The
	 * direction of 100 is a fixed value, not a sensor reading. When the pan ends, the
	 * status-change listener reverse-geocodes the new center, and that result updates the fields.
	 */
	private void locSelf() {
		if (mLocation != null && mMapView != null) {
			// 将地图位置移动到当前位置
			MyLocationData locData = new MyLocationData.Builder().accuracy(mLocation.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(mLocation.getLatitude()).longitude(mLocation.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * 更新地图状态显示面板
	 */
	private void updateMapState(MapStatus status) {
		// Makes the center marker hop, so the user sees that a new lookup has started.
		anima();
		LatLng mCenterLatLng = status.target;
		double lat = mCenterLatLng.latitude;
		double lng = mCenterLatLng.longitude;
		// 反查地图中心点的地址
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
	}

	/**
	 * Moves the marker 25 pixels up over 200 ms. No fill-after is set, so it snaps back to rest at
	 * the map center.
	 */
	void anima() {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -25);
		translateAnimation.setDuration(200);
		mCenterIv.startAnimation(translateAnimation);
	}

	/**
	 * The parameter shadows the field of the same name. A null location leaves the map and
	 * mEndNode untouched.
	 */
	private void location(BDLocation mLocation) {
		if (mLocation == null) return; // 尚未定位

		// Setting mEndNode before the lookup returns lets submit work even if reverse geocoding
		// fails.
		mEndNode = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());

		// Zoom level 17 is a street-level view.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mEndNode, 17);
		mBaiduMap.animateMapStatus(u);

		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mLocation.getLatitude(), mLocation
				.getLongitude())));
	}

	/**
	 * 地理位置解析
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		// On failure only a toast is shown; mEndNode, address and locationName keep their previous
		// values.
		if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ReportPointOnMapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
		} else {
			mEndNode = reverseGeoCodeResult.getLocation();
			address = reverseGeoCodeResult.getAddress();
			mTvAddress.setText(address);
			// If the POI list is null or empty, locationName keeps the value from an earlier
			// lookup.
			if (reverseGeoCodeResult.getPoiList() != null && !reverseGeoCodeResult.getPoiList().isEmpty()
					&& reverseGeoCodeResult.getPoiList().get(0) != null) {
				locationName = reverseGeoCodeResult.getPoiList().get(0).name;
			}
			return;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// mSearch is destroyed after the map, so later geocode calls on this instance are not
		// expected.
		mBaiduMap = null;
		mSearch.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHOSEADDRESS:
			if (RESULT_OK == resultCode) {
				choseAddress = data.getStringExtra("address");
				mTvAddress.setText(choseAddress);
				// A missing coordinate defaults to 0. Animating to the point at zoom 18 ends in a
				// status change, which reverse-geocodes it and may overwrite the text set just
				// above.
				choseAddressLatlng = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(choseAddressLatlng, 18);
				mBaiduMap.animateMapStatus(u);
			}
			break;
		default:
			break;
		}
	}
}
