// 代替 AutoLayout 库的 AutoRelativeLayout (com.zhy.autolayout)：这里的布局尺寸直接用 dp 写，按普通 RelativeLayout 排版
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
