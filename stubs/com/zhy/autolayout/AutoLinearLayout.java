// 代替 AutoLayout 库的 AutoLinearLayout (com.zhy.autolayout)：这里的布局尺寸直接用 dp 写，按普通 LinearLayout 排版
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
