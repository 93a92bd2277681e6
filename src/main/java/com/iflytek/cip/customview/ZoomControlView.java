/*
 * Pair of buttons that step a map's zoom level in and out. Clicks do nothing until setMapView
 * supplies the map. After that, each click applies one zoom step, then enables or disables each
 * button by comparing the current level with the map's limits.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.iflytek.cip.R;

/**
 * 地图缩放按钮（放大/缩小），到最大/最小级别时对应按钮不可点
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {

	private Button mZoomIn;
	private Button mZoomOut;
	private BaiduMap mBaiduMap;

	public ZoomControlView(Context context) {
		this(context, null);
	}

	public ZoomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflates the button layout into this view itself; both buttons must exist in that
		// layout.
		LayoutInflater.from(context).inflate(R.layout.view_zoom_control, this, true);
		mZoomIn = (Button) findViewById(R.id.zoom_in_btn);
		mZoomOut = (Button) findViewById(R.id.zoom_out_btn);
		mZoomIn.setOnClickListener(this);
		mZoomOut.setOnClickListener(this);
	}

	public void setMapView(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
		// Updates the buttons immediately so they match the map's current level.
		refreshZoomButtonStatus();
	}

	@Override
	public void onClick(View v) {
		if (mBaiduMap == null) {
			return;
		}
		if (v == mZoomIn) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
		} else if (v == mZoomOut) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
		}
		refreshZoomButtonStatus();
	}

	/** 按当前缩放级别更新两个按钮是否可点 */
	private void refreshZoomButtonStatus() {
		if (mBaiduMap == null) {
			return;
		}
		float zoom = mBaiduMap.getMapStatus().zoom;
		// Zoom in stays enabled only below the maximum level, and zoom out only above the minimum.
		mZoomIn.setEnabled(zoom < mBaiduMap.getMaxZoomLevel());
		mZoomOut.setEnabled(zoom > mBaiduMap.getMinZoomLevel());
	}
}
