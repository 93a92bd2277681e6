/*
 * Shows image paths passed in the launching Intent as a swipeable, zoomable pager with a position
 * and count indicator, and hands the possibly shortened list back to the caller. onCreate shows a
 * loading dialog and then initView, which reads the extras, attaches pagerAdapter and wires the
 * delete and back controls. The adapter builds one PhotoView per page and dismisses the shared
 * dialog once a load starts, finishes, fails or is cancelled. The back control, the hardware back
 * key and deleting the last image each return the list under "selectedImage" with RESULT_OK.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.base.CircleBaseActivity;
import com.iflytek.uaac.customview.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

/**
 * 大图
 */
public class BigImageActivity extends CircleBaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    /**
     * Image paths or URLs. The pager shows this list and delete edits it in place, so the list
     * returned to the caller reflects every deletion.
     */
    private ArrayList<String> mSelectedImageList;
    /**
     * A 1-based page number from the Intent. It is shown as is and converted to a 0-based pager
     * index.
     */
    private int currentpage;
    private TextView mTextViewPosition, mTextViewCount, titleTv;
    private ImageView imageViewDelete;
    private AutoLinearLayout titleLl;
    private String title;
    private LoadingDialog dialog;

    //使用universalimageloader加载图片方式
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Options for remote images only. They use the default drawable while loading, for an empty
     * URI and on failure, and cache in memory but not on disc. RGB_565 stores two bytes per pixel
     * to keep large images cheaper.
     */
    private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_image)
            .showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image)
            .cacheInMemory(true)
            .cacheOnDisc(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigimage);
        // The dialog stays up until the first page's image load reports back from inside the
        // adapter.
        dialog = new LoadingDialog(this, "加载中", this);
        dialog.show();
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_big_image);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleLl = (AutoLinearLayout) findViewById(R.id.ll_title);
        mTextViewPosition = (TextView) findViewById(R.id.tv_position);
        mTextViewCount = (TextView) findViewById(R.id.tv_count);
        LinearLayout imageViewBack = (LinearLayout) findViewById(R.id.iv_back);
        imageViewDelete = (ImageView) findViewById(R.id.iv_delete_image);
        mSelectedImageList = getIntent().getStringArrayListExtra("addimagelist");
        currentpage = getIntent().getIntExtra("currentpage", 0);
        title = getIntent().getStringExtra("title");
        //如果传过来的title不为空，则隐藏标题栏和删除按钮并显示title
        if (!StringUtils.isEmpty(title)) {
            titleLl.setVisibility(View.GONE);
            imageViewDelete.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        // Without the extra, no adapter is set, so the pager stays empty.
        if (mSelectedImageList != null) {
            mTextViewCount.setText(mSelectedImageList.size() + "");
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.addOnPageChangeListener(this);
            // For example, currentpage 3 shows "3" and selects pager index 2.
            mTextViewPosition.setText(currentpage + "");
            mViewPager.setCurrentItem(currentpage - 1);
        }

        /**
         * 删除
         */
        imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //得到当前要删除图片的位置
                int position = mViewPager.getCurrentItem();
                //从集合里删除
                mSelectedImageList.remove(position);
                //刷新视图
                mViewPager.setAdapter(pagerAdapter);
                //如果已选图片集合已经没有图片了，当前页面结束，并把集合返回上个界面
                if (mSelectedImageList.size() == 0) {
                    Intent intentCircle = new Intent();
                    intentCircle.putStringArrayListExtra("selectedImage", mSelectedImageList);
                    setResult(Activity.RESULT_OK, intentCircle);
                    finish();
                }
                //如果当前位置是最后一张图片，则设置当前界面位置为删除位置，否则+1
                mViewPager.setCurrentItem(position);
                // After a removal, the same index points to the next image, or to one past the end
                // when the last image was deleted, and the pager then settles on the new last
                // page. For example, with 3 images, deleting index 2 leaves size 2 and shows "2",
                // while deleting index 0 shows "1".
                if (position == mSelectedImageList.size()) {
                    mTextViewPosition.setText(position + "");
                } else {
                    mTextViewPosition.setText((position + 1) + "");
                }
                mTextViewCount.setText(mSelectedImageList.size() + "");
            }
        });
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentCircle = new Intent();
                intentCircle.putStringArrayListExtra("selectedImage", mSelectedImageList);
                setResult(Activity.RESULT_OK, intentCircle);
                finish();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Converts the pager's 0-based index to the 1-based number that is shown.
        mTextViewPosition.setText((position + 1) + "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mSelectedImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the PhotoView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            //这里使用开源框架
            PhotoView photoView = new PhotoView(BigImageActivity.this);
            // Turns on PhotoView's gesture zooming for this page.
            photoView.enable();
            String path = mSelectedImageList.get(position);

            //如果是网络图片
            if (path.contains("http")) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(BigImageActivity.this));
                // This default listener only dismisses the loading dialog when a remote load ends
                // in any way.
                imageLoader.setDefaultLoadingListener(new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        dialog.dismiss();
                    }
                });
                imageLoader.displayImage(path, photoView, mOption);
            } else {
                //本地图片
                com.iflytek.cip.util.ImageLoader.getInstance().loadImage(path, photoView);
                // A local load does not report back here, so the dialog is dismissed as soon as
                // the load is requested.
                dialog.dismiss();
            }
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the PhotoView that instantiateItem added, so pages the pager drops from its
            // cache leave the container.
            container.removeView((View) object);
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware back key does the same as the back control: it returns the current list
        // before the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intentCircle = new Intent();
            intentCircle.putStringArrayListExtra("selectedImage", mSelectedImageList);
            setResult(Activity.RESULT_OK, intentCircle);
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }
}
