package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图SDK（BaiduMap）的替身：不画底图，只保存代码设置的地图状态、覆盖物、信息窗和定位数据。
 * 状态变更在主线程回调 OnMapStatusChangeListener；在 MapView 上拖动会移动地图中心，
 * 点击标注点回调 OnMarkerClickListener（按墨卡托投影换算屏幕坐标）。
 */
public class BaiduMap {
	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 21;
	/** 默认中心点：北京 */
	private static final LatLng DEFAULT_CENTER = new LatLng(39.915, 116.404);

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MapStatus mapStatus = new MapStatus(DEFAULT_CENTER, 12);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private boolean myLocationEnabled;

	private OnMapStatusChangeListener onMapStatusChangeListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapTouchListener onMapTouchListener;

	private float lastX, lastY, downX, downY;
	private boolean dragging;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/** 替身不做动画，直接改变状态 */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		LatLng target = update.target != null ? update.target : mapStatus.target;
		float zoom = Float.isNaN(update.zoom) ? mapStatus.zoom : update.zoom;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
		mapStatus = new MapStatus(target, zoom);
		final MapStatus status = mapStatus;
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyStatusChange(status);
			}
		});
	}

	/**
	 * The three callbacks fire back to back with the same status. The real BaiduMap spreads them
	 * over the gesture or animation.
	 */
	private void notifyStatusChange(MapStatus status) {
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChangeStart(status);
			onMapStatusChangeListener.onMapStatusChange(status);
			onMapStatusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** 清除地图上的覆盖物和信息窗 */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
	}

	/** 把信息窗的 View 放在地图上它的位置 */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		PointF offset = offsetFromCenter(window.position, mapView.getResources().getDisplayMetrics().density);
		window.view.setTranslationX(offset.x);
		window.view.setTranslationY(offset.y + window.yOffset);
		mapView.addView(window.view, params);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * The data is only stored; unlike the real BaiduMap, nothing here draws a location layer.
	 */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		onMapTouchListener = listener;
	}

	/** MapView 的触摸：拖动移动中心点，点击命中标注点时回调 */
	boolean onTouch(MotionEvent event, float density) {
		if (onMapTouchListener != null) {
			onMapTouchListener.onTouch(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > 8 * density) {
				dragging = true;
			}
			if (dragging) {
				double[] center = project(mapStatus.target, mapStatus.zoom, density);
				mapStatus = new MapStatus(unproject(center[0] - (event.getX() - lastX),
						center[1] - (event.getY() - lastY), mapStatus.zoom, density), mapStatus.zoom);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				notifyStatusChange(mapStatus);
			} else {
				Marker marker = markerAt(event.getX() - mapView.getWidth() / 2f,
						event.getY() - mapView.getHeight() / 2f, density);
				if (marker != null && onMarkerClickListener != null) {
					onMarkerClickListener.onMarkerClick(marker);
				}
			}
			break;
		}
		return true;
	}

	private Marker markerAt(float dx, float dy, float density) {
		Marker hit = null;
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker && (hit == null || overlay.zIndex >= hit.zIndex)) {
				PointF p = offsetFromCenter(((Marker) overlay).position, density);
				if (Math.hypot(p.x - dx, p.y - dy) <= 24 * density) {
					hit = (Marker) overlay;
				}
			}
		}
		return hit;
	}

	/** 某点相对地图中心的屏幕偏移（像素） */
	private PointF offsetFromCenter(LatLng position, float density) {
		double[] center = project(mapStatus.target, mapStatus.zoom, density);
		double[] p = project(position, mapStatus.zoom, density);
		return new PointF((float) (p[0] - center[0]), (float) (p[1] - center[1]));
	}

	/** 墨卡托投影：经纬度到世界像素坐标 */
	private static double[] project(LatLng latLng, float zoom, float density) {
		double size = 256 * density * Math.pow(2, zoom);
		double sin = Math.sin(Math.toRadians(latLng.latitude));
		double x = (latLng.longitude + 180) / 360 * size;
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
		return new double[] { x, y };
	}

	private static LatLng unproject(double x, double y, float zoom, float density) {
		double size = 256 * density * Math.pow(2, zoom);
		double lng = x / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(lat, lng);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}
}
