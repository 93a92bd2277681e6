/*
 * Round unread-count badge that follows the finger while dragged and springs back on release. If
 * it is released farther than the dismiss distance, it hides itself and notifies the registered
 * listener. The drag offset is applied through translation, so the layout position never changes.
 */
package com.iflytek.cip.customview.drop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.iflytek.cip.R;

/**
 * 未读消息数气泡：可拖动，拖出一定距离后松手即消除
 */
public class WaterDrop extends TextView {

	/** 拖出多远(dp)松手算消除 */
	private static final int DISMISS_DISTANCE_DP = 60;

	private float mDownX, mDownY;
	/**
	 * Dismiss threshold in pixels, from 60dp; at density 3.0 that is 180px.
	 */
	private float mDismissDistance;
	private DropCover.OnDragCompeteListener mListener;

	public WaterDrop(Context context) {
		this(context, null);
	}

	public WaterDrop(Context context, AttributeSet attrs) {
		super(context, attrs);
		ShapeDrawable bg = new ShapeDrawable(new OvalShape());
		bg.getPaint().setColor(getResources().getColor(R.color.water_drop));
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		mDismissDistance = DISMISS_DISTANCE_DP * getResources().getDisplayMetrics().density;
	}

	public void setOnDragCompeteListener(DropCover.OnDragCompeteListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates stay stable while the view's own translation moves it under
			// the finger.
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			// 拖动时不让列表拦截事件
			if (getParent() != null) {
				// Stops an enclosing list from taking over the gesture as a scroll.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			setTranslationX(event.getRawX() - mDownX);
			setTranslationY(event.getRawY() - mDownY);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = event.getRawX() - mDownX;
			float dy = event.getRawY() - mDownY;
			// Snaps back before the distance check, so a dismissed badge is hidden at its original
			// spot.
			setTranslationX(0);
			setTranslationY(0);
			// Only a real lift counts; ACTION_CANCEL always snaps back without dismissing.
			if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.hypot(dx, dy) > mDismissDistance) {
				setVisibility(INVISIBLE);
				if (mListener != null) {
					mListener.onDrag();
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
