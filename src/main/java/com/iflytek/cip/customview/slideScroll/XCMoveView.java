/*
 * Floating image button moved by dragging. A touch only becomes a drag after moving past the
 * system touch slop; the view then follows the finger through translation clamped inside its
 * parent. On release, it slides horizontally to the nearer side edge. A touch that never became a
 * drag is reported as a tap through OnClickListenerPlus, but only on ACTION_UP.
 */
package com.iflytek.cip.customview.slideScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 可拖动的悬浮按钮：拖动时跟随手指并停靠在父布局左右边缘，轻点时回调 OnClickListenerPlus
 */
public class XCMoveView extends ImageView {

	private float mDownX, mDownY;
	/**
	 * Translation at ACTION_DOWN, so each drag continues from where the last one left the view.
	 */
	private float mStartTransX, mStartTransY;
	private boolean mIsDrag;
	private int mTouchSlop;
	private OnClickListenerPlus mListenerPlus;

	public XCMoveView(Context context) {
		this(context, null);
	}

	public XCMoveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XCMoveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnClickListenerPlus(OnClickListenerPlus listener) {
		mListenerPlus = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			mStartTransX = getTranslationX();
			mStartTransY = getTranslationY();
			mIsDrag = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - mDownX;
			float dy = event.getRawY() - mDownY;
			// Once past the slop, the gesture stays a drag until the next DOWN, even if the finger
			// comes back.
			if (!mIsDrag && Math.hypot(dx, dy) > mTouchSlop) {
				mIsDrag = true;
			}
			if (mIsDrag) {
				moveTo(mStartTransX + dx, mStartTransY + dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsDrag) {
				stickToSide();
			} else if (mListenerPlus != null) {
				mListenerPlus.onClickListenerPlus(this);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mIsDrag) {
				stickToSide();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** 移动到指定偏移，不超出父布局 */
	private void moveTo(float transX, float transY) {
		View parent = (View) getParent();
		if (parent != null) {
			// Keeps the view's edges inside the parent: with a parent width of 1080 and a view
			// spanning 900 to 1000, translation is limited to [-900, 80].
			transX = clamp(transX, -getLeft(), parent.getWidth() - getRight());
			transY = clamp(transY, -getTop(), parent.getHeight() - getBottom());
		}
		setTranslationX(transX);
		setTranslationY(transY);
	}

	/** 松手后停靠到较近的左/右边缘 */
	private void stickToSide() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent == null) {
			return;
		}
		float centerX = getLeft() + getTranslationX() + getWidth() / 2f;
		// Only X changes; the vertical position from the drag is kept.
		float target = centerX < parent.getWidth() / 2f ? -getLeft() : parent.getWidth() - getRight();
		setTranslationX(target);
	}

	private static float clamp(float v, float min, float max) {
		// When the view is larger than the parent the range is empty, so the value passes through
		// unchanged.
		if (max < min) {
			return v;
		}
		return Math.max(min, Math.min(max, v));
	}

	/**
	 * 轻点（非拖动）回调
	 */
	public interface OnClickListenerPlus {
		void onClickListenerPlus(View v);
	}
}
