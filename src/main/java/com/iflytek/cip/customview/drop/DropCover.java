/*
 * Holds only the callback that WaterDrop fires after a bubble is dragged away.
 */
package com.iflytek.cip.customview.drop;

/**
 * 拖拽消除未读气泡的回调
 */
public class DropCover {

	/**
	 * 气泡被拖离并消除后回调
	 */
	public interface OnDragCompeteListener {
		void onDrag();
	}
}
