// 代替 xUtils 的 BitmapUtils (com.lidroid.xutils.BitmapUtils) 的简易实现：图片加载交给 Universal-Image-Loader
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

    private final ImageLoader mImageLoader = ImageLoader.getInstance();

    public BitmapUtils(Context context) {
        if (!mImageLoader.isInited()) {
            mImageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * 把 uri 指向的图片(网络或本地)加载到控件上
     */
    public void display(View container, String uri) {
        // A container that is not an ImageView throws ClassCastException here, while xUtils sets a
        // bitmap as the background of other views.
        mImageLoader.displayImage(uri, (ImageView) container);
    }
}
