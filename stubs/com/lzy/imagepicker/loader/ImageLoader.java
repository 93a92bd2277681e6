// 代替 ImagePicker 库的 ImageLoader 接口 (com.lzy.imagepicker.loader)：选图界面用它把图片显示到控件上
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
