// 代替 ImagePicker 库的 ImageBrowseActivity (com.lzy.imagepicker.ui) 的简易实现：
// 左右滑动预览 extra_image_items (ArrayList<String>) 中的图片，从 selected_image_position 开始，可缩放
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.iflytek.cip.R;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;

public class ImageBrowseActivity extends Activity {

    private ArrayList<String> mImages;
    private TextView mTitleCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        mImages = getIntent().getStringArrayListExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        int current = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleCount = (TextView) findViewById(R.id.tv_des);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ImagePageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(position);
            }
        });
        viewPager.setCurrentItem(current, false);
        showCount(current);
    }

    private void showCount(int position) {
        mTitleCount.setText(getString(R.string.preview_image_count, position + 1, mImages.size()));
    }

    private class ImagePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ImageBrowseActivity.this);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            ImagePicker.getInstance().getImageLoader().displayImage(ImageBrowseActivity.this,
                    mImages.get(position), photoView, width, height);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
