/*
 * View-holder helper for adapter rows. A new holder inflates the row and stores itself as the
 * row's tag, later calls with that recycled row get the same holder back, and child lookups are
 * cached by id.
 */
package com.iflytek.uaac.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHoldUtil {

    // 存放所有孩子View
    private SparseArray<View> views;
    // 存储最外层的View
    private View mConvertView;

    // 赋值mConvertView，设置tag
    private ViewHoldUtil(Context context, int layoutId, ViewGroup root) {
        views = new SparseArray<View>();
        // The parent supplies layout params, but the row is not added to it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, root, false);
        mConvertView.setTag(this);
    }

    // 返回一个ViewHolder
    public static ViewHoldUtil getInstance(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHoldUtil(context, layoutId, parent);
        } else {
            // A non-null convertView must come from getConvertView, or its tag is not a holder.
            return (ViewHoldUtil) convertView.getTag();
        }
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // 从mConvertView去找viewId
            view = mConvertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The caller picks T; a wrong type fails where the result is assigned.
        return (T) view;
    }

    // get mConvertView
    public View getConvertView() {
        return mConvertView;
    }
}
