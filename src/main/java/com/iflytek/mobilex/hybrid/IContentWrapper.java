/*
 * Contract for wrapping an activity's content, given as a layout id or view, inside another view.
 */
package com.iflytek.mobilex.hybrid;

import android.view.View;
import android.view.ViewGroup;

/**
 * 包装 Activity 的内容视图
 */
public interface IContentWrapper {

    View wrapContentView(int layoutResId);

    View wrapContentView(View view);

    View wrapContentView(View view, ViewGroup.LayoutParams params);
}
