// 代替 Android-PullToRefresh 库的 PullToRefreshBase (com.handmark.pulltorefresh.library) 的简易实现：
// 包住一个可滚动的控件，在顶部下拉/底部上拉并松手超过一段距离时回调 OnRefreshListener2，onRefreshComplete() 结束刷新
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This stub has only three modes, while the library's Mode also includes DISABLED and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        /** 只允许下拉刷新 */
        PULL_FROM_START,
        /** 只允许上拉加载 */
        PULL_FROM_END,
        /** 两者都允许 */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    private static final int REFRESH_DISTANCE_DP = 48;

    private static final String PULL_DOWN_LABEL = "下拉刷新";
    private static final String PULL_UP_LABEL = "上拉加载更多";
    private static final String RELEASE_LABEL = "松开立即刷新";
    private static final String REFRESHING_LABEL = "正在加载...";

    private final T mRefreshableView;
    /**
     * The header and footer are plain TextViews with fixed labels, without the arrow and progress
     * indicator of the library's loading layouts.
     */
    protected final TextView mHeaderLoadingView;
    protected final TextView mFooterLoadingView;
    private final int mTouchSlop;
    private final int mRefreshDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing = false;
    private boolean mBeingDragged = false;
    private boolean mPullFromStart;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        mHeaderLoadingView = createLoadingView(context);
        mFooterLoadingView = createLoadingView(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // The attrs reach only createRefreshableView, so unlike the library, ptrMode and the other
        // pull-to-refresh attributes are never read from XML.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addLoadingViews(mHeaderLoadingView, mFooterLoadingView);
    }

    /**
     * 创建被包住的可滚动控件
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 控件是否已滚动到顶部，可以下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 控件是否已滚动到底部，可以上拉
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * 放置头部、底部的提示；默认放在可滚动控件的上下方
     */
    protected void addLoadingViews(View header, View footer) {
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = mRefreshDistance / 3;
        view.setPadding(0, padding, 0, padding);
        view.setVisibility(View.GONE);
        return view;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * 刷新结束，收起提示
     */
    public final void onRefreshComplete() {
        // The tips disappear at once here, while the library scrolls the header back out of sight.
        mRefreshing = false;
        mHeaderLoadingView.setVisibility(View.GONE);
        mFooterLoadingView.setVisibility(View.GONE);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh this stub passes touches through to the child, whereas the library by
        // default intercepts them unless scrolling while refreshing is enabled.
        if (mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfReady(event.getY() - mInitialY);
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        float distance = (event.getY() - mInitialY) / FRICTION;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                return mMode.permitsPullFromStart() && isReadyForPullStart()
                        || mMode.permitsPullFromEnd() && isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfReady(event.getY() - mInitialY);
                }
                if (mBeingDragged) {
                    boolean release = Math.abs(distance) >= mRefreshDistance;
                    loadingView().setText(release ? RELEASE_LABEL : mPullFromStart ? PULL_DOWN_LABEL : PULL_UP_LABEL);
                    loadingView().setVisibility(View.VISIBLE);
                }
                return mBeingDragged;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    return false;
                }
                mBeingDragged = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(distance) >= mRefreshDistance
                        && (mPullFromStart ? distance > 0 : distance < 0)) {
                    startRefresh();
                } else {
                    loadingView().setVisibility(View.GONE);
                }
                return true;
            default:
                return mBeingDragged;
        }
    }

    private void startDragIfReady(float dy) {
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mBeingDragged = true;
            mPullFromStart = true;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mBeingDragged = true;
            mPullFromStart = false;
        }
    }

    private TextView loadingView() {
        return mPullFromStart ? mHeaderLoadingView : mFooterLoadingView;
    }

    private void startRefresh() {
        mRefreshing = true;
        loadingView().setText(REFRESHING_LABEL);
        loadingView().setVisibility(View.VISIBLE);
        if (mOnRefreshListener2 != null) {
            if (mPullFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
