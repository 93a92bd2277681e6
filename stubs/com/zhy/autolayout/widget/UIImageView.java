// 代替 AutoLayout 库的 UIImageView (com.zhy.autolayout.widget)：普通 ImageView
package com.zhy.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UIImageView extends ImageView {

    public UIImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
