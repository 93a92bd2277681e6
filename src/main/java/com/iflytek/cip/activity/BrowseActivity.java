/*
 * Shows the images currently selected in the shared PhotoUtil singleton as a full-screen pager,
 * where the user can deselect and reselect each one before confirming. initView copies the
 * selected paths into a local list that backs the pager, so pages stay in place after a deselect,
 * and initData then shows the count. Deselected page indexes are kept in mList, with count as its
 * size, and onPageSelected reads that list to redraw the choice icon. Each toggle updates
 * PhotoUtil and posts "del_pic_success" on mBasicBus, and the confirm view sets result 3 and
 * finishes.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.iflytek.cip.R;
import com.iflytek.cip.base.CircleBaseActivity;
import com.iflytek.cip.customview.IndiTextView;
import com.iflytek.cip.util.ImageLoader;
import com.iflytek.cip.util.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class BrowseActivity extends CircleBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "BrowseActivity";

    private ViewPager mImageViewPager;
    private IndiTextView mIndiTv;
    private ImageView mImgChoice, mIvBack;
    private TextView mTvPosition, mTvCount;
    /**
     * Snapshot of the selected paths taken at start; nothing here shrinks it, so page indexes stay
     * stable while PhotoUtil changes.
     */
    private ArrayList<String> mSelctedImageList = new ArrayList<>();
    private boolean isChoiced = false;
    /**
     * True while the shown page is deselected; onClick uses it to decide whether a tap removes or
     * re-adds the image.
     */
    private boolean isCancle = false;
    private int mCurrentPosition;
    /**
     * Indexes of deselected pages; count below mirrors its size.
     */
    private List<Integer> mList = new ArrayList<>();
    /**
     * choiceCount is how many images remain selected, shown against a limit of 5; mCurrentItem is
     * the page the last tap acted on.
     */
    private int count, choiceCount, mCurrentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView is overridden below to call initActionBar before setting the layout.
        setContentView(R.layout.activity_browse);
        // initView must run before initData, since it fills mSelctedImageList and inflates
        // mTvCount and mIndiTv, which initData writes to.
        initView();
        initData();
    }

    @Override
    public int getStatuBgColor() {
        return R.color.black;
    }

    private void initData() {
        //已选图片数量
        choiceCount = mSelctedImageList.size();
        mTvCount.setText("" + mSelctedImageList.size());
        //与确认按钮绑定
        mIndiTv.setTitle(choiceCount, 5);
    }

    private void initView() {
        mImageViewPager = (ViewPager) findViewById(R.id.vp_imageView);
        mImgChoice = (ImageView) findViewById(R.id.iv_choice_artwork);
        ArrayList<String> temp = PhotoUtil.getsInstance().getDatas();
        // addAll puts the paths into this activity's own list, so later add/remove calls on
        // PhotoUtil do not change the pager's pages.
        mSelctedImageList.addAll(temp);
        mImageViewPager.setAdapter(pagerAdapter);
        // initInFlate creates mIndiTv, so it must run before its click listener is set below.
        initInFlate();
        mImageViewPager.addOnPageChangeListener(this);
        mImgChoice.setOnClickListener(this);
        mIndiTv.setOnClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        initActionBar();
        setAbContentView(layoutResID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleLayoutBackground(R.color.black);
    }

    private void initInFlate() {
        //中间
        View centerRoot = mInflater.inflate(R.layout.choice_img_count, null);
        mTvCount = (TextView) centerRoot.findViewById(R.id.tv_count);
        mTvPosition = (TextView) centerRoot.findViewById(R.id.tv_position);
        titleTextLayout.addView(centerRoot);
        //左边
        View leftView = mInflater.inflate(R.layout.photo_back_icon, null);
        leftView.setOnClickListener(this);
        addLeftView(leftView);
        //右边
        View rightView = mInflater.inflate(R.layout.choice_img_complete, null);
        mIndiTv = (IndiTextView) rightView.findViewById(R.id.tv_image_choice_count_another);
        rightView.setOnClickListener(this);
        addRightView(rightView);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages are 0-based but the label is 1-based, e.g. page 0 shows "1".
        mTvPosition.setText((position + 1) + "");
        //获得当前位置,用list保存取消选择的，如果对比列表中有这个position，则表示已取消
        mCurrentPosition = position;
        Log.d(TAG, "mCurrentPosition:" + mCurrentPosition);
        for (int j = 0; j < count; j++) {
            Log.d(TAG, "mList:" + String.valueOf(mList.get(j)));
            // A page counts as deselected exactly when its index is in mList, e.g. after
            // deselecting page 2 and returning to it, the circle_choose icon shows.
            if (mList.contains(mCurrentPosition)) {
                isCancle = true;
                mImgChoice.setImageResource(R.drawable.circle_choose);
            } else {
                isCancle = false;
                mImgChoice.setImageResource(R.drawable.icon_checked);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSelctedImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(BrowseActivity.this);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Pages come from the local snapshot, so a deselected image still displays and can be
            // reselected.
            String path = mSelctedImageList.get(position);
            ImageLoader.getInstance().loadImage(path, photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choice_artwork:
                // This index is both stored in mList and used to look up the path passed to
                // PhotoUtil.
                mCurrentItem = mImageViewPager.getCurrentItem();
                //取消选择
                if (!isCancle) {
                    isCancle = true;
                    mImgChoice.setImageResource(R.drawable.circle_choose);
                    // Example: with 3 selected, deselecting one gives choiceCount 2, count 1 and
                    // mList holding this page's index.
                    choiceCount--;
                    //填充数字和确定状态
                    mIndiTv.setTitle(choiceCount, 5);
                    //对取消的数目加1
                    count++;
                    //将取消的图片的position保存在mList
                    mList.add(mCurrentItem);
                    //从已选择的图片中删除
                    PhotoUtil.getsInstance().remove(mSelctedImageList.get(mCurrentItem));
                    //重新选中
                } else {
                    isCancle = false;
                    mImgChoice.setImageResource(R.drawable.icon_checked);
                    choiceCount++;
                    mIndiTv.setTitle(choiceCount, 5);
                    count--;
                    // Integer.valueOf makes this remove(Object), which removes the stored index
                    // value rather than the element at position mCurrentItem.
                    mList.remove(Integer.valueOf(mCurrentItem));
                    PhotoUtil.getsInstance().add(mSelctedImageList.get(mCurrentItem));
                }
                // Posted on both deselect and reselect so listeners can refresh their own view of
                // the selection.
                mBasicBus.post("del_pic_success");
                // When every image has been deselected, count equals the snapshot size and
                // setComplete is called on the confirm view.
                if (count == mSelctedImageList.size()) {
                    mIndiTv.setClickable(false);
                    mIndiTv.setClickable(true);
                    mIndiTv.setComplete();
                    break;
                }
                mIndiTv.setClickable(true);
                break;
            case R.id.tv_image_choice_count_another:
                //完成
                pagerAdapter.notifyDataSetChanged();
                // Result code 3 is set only on confirm; the back_btn case finishes without setting
                // a result.
                setResult(3);
                finish();
                break;
            case R.id.back_btn:
                finish();
                break;
            default:
                break;

        }
    }
}
