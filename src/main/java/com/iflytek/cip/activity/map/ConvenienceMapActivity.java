/*
 * Shows a Baidu map that centres either on one place passed in by the launching intent as NearBean
 * JSON or, failing that, on the phone location held by the application object. onCreate binds the
 * views, reads that location, then runs initMap. initMap parses the intent, places a marker and
 * opens its info window, then registers listeners for finished map moves, marker taps and map
 * touches. Marker taps rebuild the popup from the NearBean stored in the marker's extra bundle.
 * Each finished map move sends the map centre to the reverse geocoder, whose callback is in this
 * class. The isFromDetail flag, set once in initMap, changes how distance is shown and whether
 * touching the map hides the popup.
 */
package com.iflytek.cip.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.NearBean;
import com.iflytek.cip.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

public class ConvenienceMapActivity extends Activity implements OnGetGeoCoderResultListener, View.OnClickListener{
	private LinearLayout conveniencemap_back;
	private MapView mMapView;
	private CIPApplication application;//全局应用
	private LocationClient mLocClient;//百度地图相关
	private VolleyUtil mVolleyUtil;//一些数据请求
	/**
	 * Replaced by a new list on every initOverlay call, so it holds only the markers from the
	 * latest call, each carrying its NearBean in an extra bundle under "nearBean".
	 */
	private List<Marker> markerList;//覆盖物的集合
	/**
	 * Built from the intent item, with latitude taken from positionY and longitude from positionX.
	 */
	private BDLocation bdLocation;//传入条目的位置
	private BDLocation mLocation;//手机定位
	private ImageView center;//中心点
	private TextView title_map;//标题
	private Handler handler;
	private Animation rotateAnim;
	/**
	 * These descriptors are created with the activity instance and recycled in onDestroy, so they
	 * must not be used after the activity is destroyed.
	 */
	BitmapDescriptor bitmapCity = BitmapDescriptorFactory
			.fromResource(R.drawable.map_icon_city);// 市政图标
	BitmapDescriptor bitmapEducation = BitmapDescriptorFactory
			.fromResource(R.drawable.map_icon_education);// 教育图标
	BitmapDescriptor bitmapMedical = BitmapDescriptorFactory
			.fromResource(R.drawable.map_icon_medical);// 医疗图标
	BitmapDescriptor bitmapFood = BitmapDescriptorFactory
			.fromResource(R.drawable.map_icon_food);// 餐饮图标
	BitmapDescriptor bitmapShopping = BitmapDescriptorFactory
			.fromResource(R.drawable.map_icon_shopping);// 购物图标
	BitmapDescriptor bitmapTour = BitmapDescriptorFactory
			.fromResource(R.drawable.map_icon_tour);// 旅游图标
	BitmapDescriptor bitmapService = BitmapDescriptorFactory
			.fromResource(R.drawable.map_icon_service);// 服务图标
	/* 反地理编码,根据坐标获取地址 */
	private GeoCoder mSearch;
	private LatLng mLatLngNode;//地图上定位
	public volatile boolean isFristLocation = true;//是否首次定位
	// 弹出窗口
	private InfoWindow mInfoWindow;
	//传过来的标题
	private String intentType="";
	//是否从详情传入了条目
	private boolean isFromDetail=false;
	/**
	 * The application location must be read before initMap, which falls back to it when the intent
	 * carries no usable item; if it is null, location() leaves the camera unchanged.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_map);
		initView();
		application = (CIPApplication) getApplication();
		mLocation = application.getBdLocation(false);
		initMap();
	}

	public void initView() {
		conveniencemap_back = (LinearLayout) findViewById(R.id.conveniencemap_back);
		conveniencemap_back.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		title_map=(TextView) findViewById(R.id.title_map);
	    center=(ImageView) findViewById(R.id.center);
	}

	/**
	 * Assigned at the start of initMap and used by every listener and by onDestroy.
	 */
	private BaiduMap mBaiduMap;
	/**
	 * 初始化地图
	 */
	private void initMap() {
		mBaiduMap = mMapView.getMap();
		
		// 隐藏缩放控件
		int childCount = mMapView.getChildCount();
		// Hides every direct child of the MapView that is an ImageView or ZoomControls, including
		// the map's own zoom buttons; INVISIBLE keeps the space they occupy in the layout.
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ImageView
					|| child instanceof ZoomControls) {
				child.setVisibility(View.INVISIBLE);
			}
		}
		
		// 移动百度地图定位
		if(getIntent()!=null){
			//传入的标题
			intentType=getIntent().getStringExtra("title");
			//把传进来的数据赋值给title
			title_map.setText(intentType);
			//传过来的对象数据NearBean
			String nearbeanString=getIntent().getStringExtra("NearBean");
			//如果传过来的数据为空，或者长度不大于2，就等于手机定位
			if(!StringUtils.isBlank(nearbeanString)&&nearbeanString.length()>2){
				// The flag is set before the coordinates are checked, so it stays true even when
				// the item has blank coordinates and the phone location is used instead.
				isFromDetail=true;
			    //取到传过来的数据
				String nearString = getIntent().getStringExtra("NearBean");
				//把数据加到对象nearBean里面
				NearBean near = new Gson().fromJson(nearString, NearBean.class);
				//如果传过来的坐标不为空就执行，否则执行本地定位并结束初始化
				if(!StringUtils.isBlank(near.getPositionY())&&!StringUtils.isBlank(near.getPositionX())){
					//只包含传入条目的集合
					List<NearBean> beanList=new ArrayList<NearBean>();
					//把数据加在集合中
					beanList.add(near);
					//初始化在地图上定位	
					initOverlay(beanList);
					//设置经纬度
					LatLng latLng=new LatLng(Double.valueOf(near.getPositionY()),
					Double.valueOf(near.getPositionX()));
					//new一个BDLocation对象
					bdLocation = new BDLocation();
					//设置经纬度
					bdLocation.setLatitude(Double.valueOf(near.getPositionY()));
					// Double.valueOf throws NumberFormatException on non-numeric coordinate text.
					// The next step overwrites serviceTypeOne with the intent title, so the popup
					// icon picked in showLocation depends on that title matching one of the type
					// codes.
					bdLocation.setLongitude(Double.valueOf(near.getPositionX()));
					//标题
					near.setServiceTypeOne(intentType);
					//定位
					location(bdLocation);
					//地图上显示的信息
					showLocation(latLng, near);
				}else{
					// Returning here skips the location layer setup, geocoder creation and every
					// listener below, so the map then reacts to no marker taps, moves or touches.
					location(mLocation);
					return;
				}
			}else{
				// Without an item, the map centres on the phone location at zoom 17.
				location(mLocation);
			}
		
		}
		// 定位图层显示方式
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		//地理编码检索
		mSearch = GeoCoder.newInstance();
		//地理编码
		mSearch.setOnGetGeoCodeResultListener(this);
		//地图状态改变时的监听器
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Only finished changes trigger a lookup, so each gesture or animation, including
				// the initial animate from location(), causes one reverse geocode.
				updateMapState(mapStatus);// 地理编码
			}
			@Override
			public void onMapStatusChange(MapStatus status) {
			}
		});
		
		//覆盖物的点击监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// initOverlay attaches this bundle to each marker it creates, so the cast finds
				// the item under the same key.
				Bundle bundle = marker.getExtraInfo();
				NearBean bean = (NearBean) bundle.getSerializable("nearBean");
				showLocation(new LatLng(marker.getPosition().latitude,marker.getPosition().longitude), bean );
				
				
				// The bean's coordinates are the ones initOverlay placed the marker at; zoom 14
				// shows a wider area than the 17 used by location().
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(bean.getPositionY()),
								Double.valueOf(bean.getPositionX())),14.0f);
				mBaiduMap.animateMapStatus(mMapStatusUpdate);
				// Returning true consumes the tap.
				return true;
			}
		});
		
		//非详情进入时，触摸地图隐藏弹出窗口
		mBaiduMap
				.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
					@Override
					public void onTouch(MotionEvent event) {
						// When the screen was opened with an item, the popup stays visible across
						// touches.
						if(!isFromDetail){
							mBaiduMap.hideInfoWindow();
						}
					}
				});
		
		mBaiduMap.setMyLocationEnabled(true);
		// This update sets only the zoom level; it leaves the centre where it is.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(14.0f).build()));

	}

	/**
	 * Inflates a new popup view on every call and shows it at latLng; the tel and navigation
	 * actions are wired per call, bound to this nearBean.
	 */
	private void showLocation(LatLng latLng, final NearBean nearBean) {
		View mMenuView = LayoutInflater.from(this).inflate(R.layout.dialog_map_tip, null);
		LinearLayout dialog_tel = (LinearLayout) mMenuView.findViewById(R.id.dialog_tel);
		LinearLayout dialog_go = (LinearLayout) mMenuView.findViewById(R.id.dialog_go);
		ImageView icon = (ImageView) mMenuView.findViewById(R.id.tip_image);
		TextView telText=(TextView) mMenuView.findViewById(R.id.dialog_tel_text);
		ImageView telImg=(ImageView) mMenuView.findViewById(R.id.dialog_tel_img);
		// Uses the same type tests as initOverlay but has no final default, so unmatched types
		// keep the layout's own image, whereas initOverlay falls back to the medical icon.
		if ("EDU".equals(nearBean.getBizType())) {
			icon.setImageResource(R.drawable.icon_map_tip_education);
		} else if ("COMPAN".equals(nearBean.getBizType())) {
			if ("FOOD".equals(nearBean.getServiceTypeOne())) {
				icon.setImageResource(R.drawable.icon_map_tip_food);
			} else if ("SHOPPING".equals(nearBean.getServiceTypeOne())) {
				icon.setImageResource(R.drawable.icon_map_tip_shopping);
			}
		} else if ("CITY_FACILITY".equals(nearBean.getServiceTypeOne())) {
			icon.setImageResource(R.drawable.icon_map_tip_city);
		} else if ("SREVICE_ORG".equals(nearBean.getServiceTypeOne())) {
			icon.setImageResource(R.drawable.icon_map_tip_service);
		}else if ("COMMUNITY_SERVICE".equals(nearBean.getServiceTypeOne())) {
			icon.setImageResource(R.drawable.icon_map_tip_medical);
		}
		TextView shop = (TextView) mMenuView.findViewById(R.id.tip_shop);
		TextView distance = (TextView) mMenuView.findViewById(R.id.distace);
		TextView address = (TextView) mMenuView.findViewById(R.id.address);
		shop.setText(nearBean.getName());
		if (isFromDetail) {
			distance.setText(nearBean.getDistance());
		} else {
			// The list distance is in kilometres: "0.35" gives 350.0 and shows "350.0m", while
			// "1.234" shows "1.2km". An item from the intent shows its distance text unchanged.
			Double doubleDiatance = Double.valueOf(nearBean.getDistance());
			Double meter = doubleDiatance * 1000.0;
			if (meter < 1000.0) {
				distance.setText(meter + "m");
			} else {
				distance.setText(String.format("%.1f", doubleDiatance) + "km");
			}
		}
		address.setText(nearBean.getAddress());
		// 拨打电话
		if(nearBean!=null&&StringUtils.isNotBlank(nearBean.getTel())){
			dialog_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The dial action opens the dialer with the number filled in but does not
					// place the call.
					intent.setAction("android.intent.action.DIAL");
					intent.setData(Uri.parse("tel:" + nearBean.getTel()));
					startActivity(intent);
				}
			});
		}else{
			telText.setTextColor(getResources().getColor(R.color.gainsboro));
			telImg.setImageDrawable(getResources().getDrawable(R.drawable.map_phone_unselect));
		}
		// 路径导航
		dialog_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows a toast for 2000 ms through the framework helper, which does not repeat
				// the same toast.
				BaseToast.showToastNotRepeat(ConvenienceMapActivity.this,
						 "正在建设中...", 2000);
			}
		});
		
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
			}
		};
		// The offset of -90 raises the popup above the point so it sits over the marker icon.
		mInfoWindow = new InfoWindow(mMenuView, latLng, -90);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result only shows a toast; a non-null result only logs the address, and only when
		// no item came from the intent, so nothing on screen changes.
		if (result == null) {
			Toast.makeText(ConvenienceMapActivity.this, "未找到结果",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			if (!isFromDetail) {
				result.getLocation();
				Log.e("蚌埠", "移动地图" + result.getAddress());
			}
		}

	}

	/**
	 * 将地图移动到指定位置
	 */
	private void location(BDLocation bdLocation) {
		// Guards against having no location fix yet, for example when the application had none.
		if (bdLocation == null) return; // 尚未定位
		mLatLngNode = new LatLng(bdLocation.getLatitude(),
				bdLocation.getLongitude());
		// Zoom 17 gives a closer view than the 14 used for marker taps and the initial map status.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mLatLngNode,
				17.0f);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 初始化自定义overlay
	 */
	public void initOverlay(List<NearBean> nearBeanList ) {
		// Each marker is non-draggable at zIndex 9. The final else catches every remaining type,
		// including a blank bizType. A COMPAN item that is neither FOOD nor SHOPPING leaves
		// overlayOptions null.
		markerList = new ArrayList<Marker>();
		// 循环标记数组，增加覆盖物
		for (int i = 0; i < nearBeanList.size(); i++) {
			NearBean nearBean = nearBeanList.get(i);
			LatLng latLng = new LatLng(Double.valueOf(nearBean.getPositionY()),
					Double.valueOf(nearBean.getPositionX()));
			OverlayOptions overlayOptions = null;
			if ("EDU".equals(nearBean.getBizType())) {
				overlayOptions = new MarkerOptions().position(latLng)
						.icon(bitmapEducation).zIndex(9).draggable(false);
			} else if ("COMPAN".equals(nearBean.getBizType())) {
				if ("FOOD".equals(nearBean.getServiceTypeOne())) {
					
					overlayOptions = new MarkerOptions().position(latLng)
							.icon(bitmapFood).zIndex(9).draggable(false);
				} else if ("SHOPPING".equals(nearBean.getServiceTypeOne())) {
					
					overlayOptions = new MarkerOptions().position(latLng)
							.icon(bitmapShopping).zIndex(9).draggable(false);
				}
			} else if ("CITY_FACILITY".equals(nearBean.getServiceTypeOne())) {
				overlayOptions = new MarkerOptions().position(latLng)
						.icon(bitmapCity).zIndex(9).draggable(false);
			} else if ("SREVICE_ORG".equals(nearBean.getServiceTypeOne())) {
				overlayOptions = new MarkerOptions().position(latLng)
						.icon(bitmapService).zIndex(9).draggable(false);
			} else {
				overlayOptions = new MarkerOptions().position(latLng)
						.icon(bitmapMedical).zIndex(9).draggable(false);
			}
			// The bean is stored in the marker's bundle so the tap listener can rebuild the popup
			// from it.
			Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			Bundle bundle = new Bundle();
			bundle.putSerializable("nearBean", nearBean);
			marker.setExtraInfo(bundle);
			markerList.add(marker);
		}
	}

	private void updateMapState(MapStatus status) {
		LatLng mCenterLatLng = status.target;
		double lat =mCenterLatLng.latitude;
		double lng =mCenterLatLng.longitude;
		// The result arrives asynchronously in onGetReverseGeoCodeResult. mSearch is created in
		// initMap before this listener is registered, so it is set whenever this runs.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
	}
	
	//中心图标跳动动画
	void anima(){
		// The icon moves 25 pixels up over 200 ms and, since fillAfter is not set, jumps back when
		// the animation ends.
		TranslateAnimation translateAnimation =new TranslateAnimation(0, 0, 0, -25);
		translateAnimation.setDuration(200);
		center.startAnimation(translateAnimation);
	}

	/**
	 * 清除自定义覆盖物
	 */
	public void clearOverlay(View view) {
		// Removes all overlays from the map; markerList still holds references to the removed
		// markers.
		mBaiduMap.clear();
	}

	/**
	 * 重置自定义覆盖物
	 */
	public void resetOverlay(View view) {
		// Only clears; it adds no markers back.
		clearOverlay(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// The map view is destroyed before the descriptors are recycled, so no live marker is
		// still drawing with them, and super.onDestroy runs last.
		mMapView.onDestroy();
		// 回收 bitmap 资源
		bitmapCity.recycle();
		bitmapEducation.recycle();
		bitmapMedical.recycle();
		bitmapFood.recycle();
		bitmapShopping.recycle();
		bitmapTour.recycle();
		bitmapService.recycle();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Only the back row is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.conveniencemap_back:
			finish();
			break;
		}
	}
}
