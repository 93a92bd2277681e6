package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 百度地图SDK（MapView）的替身：一个不画底图的 FrameLayout，持有 BaiduMap 的状态，
 * 信息窗作为子 View 显示，触摸交给 BaiduMap（拖动、点击标注点）。
 */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private boolean zoomControlsShown = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** 是否显示缩放按钮（替身没有内置缩放按钮，只记下设置） */
	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	/**
	 * These are empty here; the real MapView resumes and pauses its map rendering in these calls.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/** 销毁地图：清除覆盖物和信息窗 */
	public void onDestroy() {
		map.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return map.onTouch(event, getResources().getDisplayMetrics().density);
	}
}
