/*
 * Shows a swipeable full-screen gallery in which each page is a zoomable PhotoView, and can save
 * the current remote image to /sdcard/myFolder. initData picks the image source from the intent
 * action. For the two detail actions, the comma-separated "url" extra becomes the list of remote
 * images. Otherwise the list is the picture files in the folder of the "imageurl" path, in
 * reversed order. The pager adapter reads that same list, plus the isImageDetail flag, to choose
 * between a network loader and a local loader per page. The title bar counter shows the one-based
 * current page and the total.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.iflytek.cip.R;
import com.iflytek.cip.base.CircleBaseActivity;
import com.iflytek.cip.base.SmartXYProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PreviewActivity extends CircleBaseActivity implements ViewPager.OnPageChangeListener {


    private ViewPager mImageViewPager;
    private List<String> mImgs;
    /**
     * One-based index of the page to open and show in the counter; the pager itself is zero-based,
     * so one is subtracted before setCurrentItem.
     */
    private int mImgposition;
    private TextView mTvCount;
    private TextView mTvPosition;
    private PhotoView imagePreView;

    /**
     * Folder of the local image, set only in the non-detail branch; the adapter joins it with each
     * file name to build the page path.
     */
    private File parentFile;
    private ImageView mImageViewLoad;
    private static final String TAG = "PreviewActivity";
    /**
     * True when the list holds URLs; this enables saving in the click handler and network loading
     * in instantiateItem.
     */
    private boolean isImageDetail;
    /**
     * Created in initData before the adapter is attached, and used by the adapter to load remote
     * pages.
     */
    private BitmapUtils bitmapUtils;
    private String imageUrl;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    //自定义显示用的ImagerOption
    private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new FadeInBitmapDisplayer(500))
            .build();
    private SmartXYProgressDialog smartXYProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Shown when a save starts and dismissed in onLoadingComplete, after the bitmap has been
        // written.
        smartXYProgressDialog=new SmartXYProgressDialog(this,"正在下载图片");
        smartXYProgressDialog.setCancelable();
        // initInFlate must run before initData, because initData writes into the counter TextViews
        // that initInFlate creates.
        initInFlate();
        initView();
        initData();

    }

    private void initView() {
        mImageViewPager = (ViewPager) findViewById(R.id.vp_imageView);
        mImageViewLoad = (ImageView) findViewById(R.id.preview_load_iv);

        // Saving works only for remote lists: the URL of the current page is loaded again through
        // the shared ImageLoader, and the resulting bitmap is passed to LoadImage.
        mImageViewLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smartXYProgressDialog.show();
                int currentItem = mImageViewPager.getCurrentItem();
                if(isImageDetail){
                    final String imgUrl = mImgs.get(currentItem);
                    mImageLoader.loadImage(imgUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            LoadImage(bitmap,imgUrl);
                            smartXYProgressDialog.dismiss();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                }

            }
        });

    }

    /**
     * Routes onCreate's layout through the base class, so the action bar is set up before the
     * content is added.
     */
    @Override
    public void setContentView(int layoutResID) {
        initActionBar();
        setAbContentView(layoutResID);
    }

    @Override
    public int getStatuBgColor() {
        return R.color.black;
    }

    private void initData() {
        bitmapUtils = new BitmapUtils(this);
        Intent intent = getIntent();
        String action = intent.getAction();

        // Example: url "a.jpg,b.jpg" with position "0" gives two pages, mImgposition 1, pager page
        // 0 and counter "1"; the position extra here is zero-based.
        if("ImageDetailActivity".equals(action)){
            isImageDetail = true;
            String url = intent.getStringExtra("url");
            String positionStr = intent.getStringExtra("position");
            // Integer.valueOf throws if the extra is missing or not a number.
            int  position=Integer.valueOf(positionStr);
            mImgs = Arrays.asList(url.split(","));
            mImgposition = position+1;
            KLog.w("SportActivity","url="+mImgs);
        }else if("TopicDetailActivity".equals(action)){
            isImageDetail = true;
            String url = intent.getStringExtra("url");
            String positionStr = intent.getStringExtra("position");
            int  position=Integer.valueOf(positionStr);
            mImgs = Arrays.asList(url.split(","));
            mImgposition = position+1;
        }else{
            // In this branch the int extra is used as already one-based.
            mImgposition = intent.getIntExtra("position", 0);
            imageUrl = intent.getStringExtra("imageurl");

            parentFile = new File(imageUrl).getParentFile();
            // Lists only file names, not paths, that pass CameraFilmActivity's filter; a name
            // "p.jpg" in folder "/x/DCIM" later becomes "/x/DCIM/p.jpg".
            mImgs = Arrays.asList(parentFile.list(new CameraFilmActivity.FilterPictrue()));
            // Reversing works on the Arrays.asList view because it only swaps elements and never
            // changes the size.
            Collections.reverse(mImgs);
        }
        mTvCount.setText("" + mImgs.size());
        // The adapter is attached before setCurrentItem so that the target page exists when the
        // pager jumps to it.
        mImageViewPager.setAdapter(pagerAdapter);
        mImageViewPager.addOnPageChangeListener(this);
        mImageViewPager.setCurrentItem(mImgposition - 1);
        mTvPosition.setText(""+mImgposition);
    }




    private void initInFlate() {
        View centerRoot = mInflater.inflate(R.layout.choice_img_count, null);
        mTvCount = (TextView) centerRoot.findViewById(R.id.tv_count);
        mTvPosition = (TextView) centerRoot.findViewById(R.id.tv_position);
        titleTextLayout.addView(centerRoot);
    }

    /**
     * Creates one PhotoView per page when the pager asks for it and removes that view when the
     * page is dropped; the view itself is the page key, so isViewFromObject compares by identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mImgs == null ? 0 : mImgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            //初始化PhotoView   每个页面  生成一个PhotoView
            PhotoView photoView = new PhotoView(PreviewActivity.this);
            photoView.enable();
            //设置缩放类型
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // For remote pages the save bar preview_rl is made visible, and BitmapUtils loads the
            // URL into the view.
            if(isImageDetail){
                //网络加载
                findViewById(R.id.preview_rl).setVisibility(View.VISIBLE);
                bitmapUtils.display(photoView, mImgs.get(position));
                Log.i("test", "+++++++++++++" + mImgs.get(position));

            }else{

                String url = parentFile.getAbsolutePath() + "/" + mImgs.get(position);
                com.iflytek.cip.util.ImageLoader.getInstance().loadImage(url, photoView);

            }

            /**
             * 将PhotoView添加进容器中  并返回
             */
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Counterpart of instantiateItem: removes the same view that was added for the page.
            container.removeView((View) object);
        }
    };


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Converts the zero-based page index to the one-based counter, e.g. page 2 shows "3".
        mTvPosition.setText("" + (position + 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 保存图片到/sdcard/myFolder
     *
     * @param bmp
     */
    private void LoadImage(Bitmap bmp,String imgUrl) {
        //首先在sdcard下建立存放图片的目录
        File path = new File("/sdcard/myFolder");
        //如果不存在则建一个目录
        if (!path.exists()) {
            path.mkdir();
        }
        //在 /sdcard/myFolder/下建立此文件，将bmp转成指定格式压缩后写入到此文件中。
        int beginIndex = imgUrl.lastIndexOf(".");
        // Example: for a URL ending "/img/p.jpg", the last dot gives suffix "jpg" and the last
        // slash gives name "p.jpg", so the file becomes /sdcard/myFolder/p.jpg.
        int nameIndex = imgUrl.lastIndexOf("/");
        //得到后缀名
        String s = imgUrl.substring(beginIndex + 1);
        String name = imgUrl.substring(nameIndex+1);
        //生成图像文件
        Toast.makeText(this, "保存至/sdcard/myFolder/" + name, Toast.LENGTH_SHORT).show();
        File f = new File("/sdcard/myFolder/" + name);
        FileOutputStream fos = null;
        try {
            // createNewFile returns false if the file already exists; the stream opened next then
            // overwrites it.
            f.createNewFile();
            fos = new FileOutputStream(f);
            //查看所给图片文件的后缀名
            if (s.startsWith("j")) {
                // Any suffix starting with "j", such as "jpg" or "jpeg", is written as JPEG at
                // quality 100; every other suffix is written as PNG.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released whether compress succeeded or an
            // IOException was caught.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the title bar to black on every resume, matching getStatuBgColor.
        setTitleLayoutBackground(R.color.black);
    }
}
