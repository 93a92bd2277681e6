// 代替 Android-PullToRefresh 库的 PullToRefreshListView (com.handmark.pulltorefresh.library) 的简易实现：
// 可下拉刷新、上拉加载的 ListView(布局里写的列表属性交给里面的 ListView)。提示放在列表的头部/底部，所以数据项的 position 从 1 开始(调用方按 position - 1 取数据)
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void addLoadingViews(View header, View footer) {
        getRefreshableView().addHeaderView(wrap(header), null, false);
        getRefreshableView().addFooterView(wrap(footer), null, false);
    }

    /** 隐藏提示时列表项高度为0 */
    private View wrap(View loadingView) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(loadingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        return frame;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (isEmpty(list)) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (isEmpty(list)) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() >= list.getCount() - 2
                && (last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    private static boolean isEmpty(ListView list) {
        return list.getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount();
    }
}
