/*
 * Nine-dot gesture lock view. Touches are hit-tested against nine circles laid out in a centred
 * square, and the touched dot indexes are collected in order. On lift, the sequence is passed to
 * OnCompleteListener as a string of digits. Hosts react through isShort(), error() and
 * clearPassword(); the last posts a delayed reset that the next touch cancels. Hit tests and
 * drawing rely on the positions computed in onSizeChanged().
 */
package com.iflytek.cip.customview.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.cip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：按顺序连接的点（0-8，左上到右下）组成密码，手指抬起时回调 OnCompleteListener
 */
public class LocusPassWordView extends View {

	/** 最少连接的点数 */
	private static final int MIN_POINTS = 4;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mNormalColor;
	private final int mSelectedColor;
	private final int mErrorColor;

	/** 九个点的圆心与半径 */
	private final float[] mCenterX = new float[9];
	private final float[] mCenterY = new float[9];
	private float mRadius;

	/** 已连接的点 */
	private final List<Integer> mSelected = new ArrayList<Integer>();
	private float mMoveX, mMoveY;
	/**
	 * True between a DOWN and its UP or CANCEL; MOVE and UP do nothing outside it.
	 */
	private boolean mDrawing;
	/**
	 * Set by error(); it switches the lines and selected dots to the error colour until reset().
	 */
	private boolean mError;

	private OnCompleteListener mCompleteListener;

	/** 延时清除密码 */
	private final Runnable mClearTask = new Runnable() {
		@Override
		public void run() {
			mClearPending = false;
			reset();
		}
	};
	private boolean mClearPending;

	public LocusPassWordView(Context context) {
		this(context, null);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mNormalColor = getResources().getColor(R.color.locus_point_normal);
		mSelectedColor = getResources().getColor(R.color.locus_point_selected);
		mErrorColor = getResources().getColor(R.color.locus_point_error);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 九宫格放在居中的正方形区域内
		float side = Math.min(w, h);
		// Example: a 900x1200 view gives side 900, cell 300 and top offset 150, so dot 4 sits at
		// (450, 600) with radius 90.
		float cell = side / 3f;
		float left = (w - side) / 2f;
		float top = (h - side) / 2f;
		for (int i = 0; i < 9; i++) {
			mCenterX[i] = left + cell * (i % 3 + 0.5f);
			mCenterY[i] = top + cell * (i / 3 + 0.5f);
		}
		// At 0.3 of a cell, neighbouring circles cannot overlap, so a touch matches at most one
		// dot.
		mRadius = cell * 0.3f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 上一次的密码还在显示时，重新开始绘制
			if (mClearPending) {
				// Drops the queued clear so it cannot wipe the pattern the user is starting now.
				cancelTimer();
			}
			reset();
			mDrawing = true;
			select(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDrawing) {
				select(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDrawing) {
				select(x, y);
				mDrawing = false;
				if (!mSelected.isEmpty() && mCompleteListener != null) {
					// A lift that touched no dot reports nothing.
					mCompleteListener.onComplete(getPassword());
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mDrawing = false;
			break;
		default:
			break;
		}
		mMoveX = x;
		mMoveY = y;
		// Every event redraws, and returning true keeps the view receiving the rest of the
		// gesture.
		invalidate();
		return true;
	}

	/** 手指经过某个点时将其连入，跨过的中间点一并连入 */
	private void select(float x, float y) {
		int hit = hitPoint(x, y);
		if (hit < 0 || mSelected.contains(hit)) {
			return;
		}
		if (!mSelected.isEmpty()) {
			int last = mSelected.get(mSelected.size() - 1);
			// Even row and column sums mean a grid point lies exactly halfway. For example, 0 to 8
			// passes 4 and 0 to 2 passes 1, while 0 to 4 are neighbours (row sum 1) and add
			// nothing.
			if ((last + hit) % 2 == 0 && (last / 3 + hit / 3) % 2 == 0 && (last % 3 + hit % 3) % 2 == 0) {
				int middle = (last + hit) / 2;
				if (!mSelected.contains(middle)) {
					mSelected.add(middle);
				}
			}
		}
		mSelected.add(hit);
	}

	private int hitPoint(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - mCenterX[i];
			float dy = y - mCenterY[i];
			// Squared distances avoid a square root; the method returns the first dot whose circle
			// contains the point, or -1.
			if (dx * dx + dy * dy <= mRadius * mRadius) {
				return i;
			}
		}
		return -1;
	}

	private String getPassword() {
		StringBuilder sb = new StringBuilder();
		for (Integer i : mSelected) {
			// Indexes are single digits, so the password has one digit per dot, e.g. "0148".
			sb.append(i);
		}
		return sb.toString();
	}

	private void reset() {
		mSelected.clear();
		mError = false;
		mDrawing = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lineColor = mError ? mErrorColor : mSelectedColor;
		// 连线
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRadius / 6f);
		mPaint.setColor(lineColor);
		for (int i = 1; i < mSelected.size(); i++) {
			int a = mSelected.get(i - 1);
			int b = mSelected.get(i);
			canvas.drawLine(mCenterX[a], mCenterY[a], mCenterX[b], mCenterY[b], mPaint);
		}
		if (mDrawing && !mSelected.isEmpty()) {
			int last = mSelected.get(mSelected.size() - 1);
			// Rubber-band line from the last dot to the finger, drawn only while still drawing.
			canvas.drawLine(mCenterX[last], mCenterY[last], mMoveX, mMoveY, mPaint);
		}
		// 九个点
		for (int i = 0; i < 9; i++) {
			boolean selected = mSelected.contains(i);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(selected ? lineColor : mNormalColor);
			canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius, mPaint);
			if (selected) {
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius / 3f, mPaint);
			}
		}
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mCompleteListener = listener;
	}

	/**
	 * 连接的点是否过少
	 */
	public boolean isShort() {
		// The count includes middle dots added by select(), so 0 then 8 already gives three
		// points.
		return mSelected.size() < MIN_POINTS;
	}

	/**
	 * 以错误状态（红色）显示当前密码
	 */
	public void error() {
		mError = true;
		invalidate();
	}

	/**
	 * 延时清除当前密码
	 *
	 * @param delayMillis 延时（毫秒）
	 */
	public void clearPassword(long delayMillis) {
		cancelTimer();
		mClearPending = true;
		// Calling cancelTimer() just before keeps at most one clear queued.
		postDelayed(mClearTask, delayMillis);
	}

	/**
	 * 取消尚未执行的清除
	 */
	public void cancelTimer() {
		mClearPending = false;
		removeCallbacks(mClearTask);
	}

	/**
	 * 手势绘制完成的回调
	 */
	public interface OnCompleteListener {
		void onComplete(String password);
	}
}
