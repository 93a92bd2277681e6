/*
 * Lets the user pick up to a caller-set number of images from device storage, or take a new photo,
 * and returns the chosen file paths to the caller. On create, a background thread queries
 * MediaStore, groups images by parent directory and remembers the directory holding the most image
 * files; a Handler then closes the progress dialog and binds that directory to a grid whose first
 * cell is a camera tile. The mSelectedImage list records every pick: grid check marks, the preview
 * screen, camera results and event-bus deletions all read or change it, and the title-bar counters
 * are redrawn from its size. Tapping the title opens a folder popup that rebinds the grid to
 * another directory, and results go back as a "selectedImage" string list with RESULT_OK.
 */
package com.iflytek.cip.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.base.CircleBaseActivity;
import com.iflytek.cip.customview.IndiTextView;
import com.iflytek.cip.customview.SinglePopupWindow;
import com.iflytek.cip.domain.ImageFloder;
import com.iflytek.cip.domain.PhotoTypeBean;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.ImageLoader;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.PhotoUtil;
import com.iflytek.cip.util.TimeUtil;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class CameraFilmActivity extends CircleBaseActivity implements OnClickListener {
    private static final String TAG = "CameraFilmActivity";
    // 拍照及预览共用的请求码
    public static final int SELECT_PIC_BY_TACK_PHOTO = 3;
    // 浏览模式1，为圈子
    public static final int MODE_FOR_CIRCLE = 1;
    /**
     * Declared with value 2 but not read anywhere in this class.
     */
    private static final int RESULT_DELETE = 2;
    // 已扫描过的图片目录
    private HashSet<String> mDirPaths = new HashSet<String>();
    /**
     * Folder entries shown in the popup; scanImages adds ImageFloder objects here and the popup
     * listener casts them back by position.
     */
    private List<PhotoTypeBean> mImageFloders = new ArrayList<PhotoTypeBean>();
    private SinglePopupWindow mPopupWindow;
    // GridView显示图片
    GridView mShowPictrue;
    private PopupWindow popupWindow;
    private TextView mCenterArrow;
    private int totalCount = 0;
    // 图片适配器
    private ImageAdapter mAdapter;
    private List<String> mImgs;
    /**
     * Directory currently shown in the grid; scanImages sets it to the largest folder, and it
     * stays null when no image was found.
     */
    private File mImgDir;
    private ProgressDialog mProgressDialog;
    /**
     * Written by takePhoto just before the camera starts and read back in onActivityResult, so it
     * must survive until the camera returns.
     */
    private String CAMERA_IMAGE_SAVE_PATH = "";
    /**
     * Highest image count seen so far while scanning, compared against each new folder to pick the
     * starting directory.
     */
    private int mPicsSize;
    private int count = 0;
    private ArrayList<String> mAddimageList;
    /**
     * Holds the current picks as full paths (directory + "/" + file name); the same list is used
     * by the adapter, preview, camera and delete-event code.
     */
    private ArrayList<String> mSelectedImage;
    TextView mTvComplete;
    LinearLayout reportImage;
    LinearLayout mImagePreview;
    TextView mSelectedImageCount;
    LinearLayout mShowSelectedImageCount;
    ImageView mIvChoiceArtWork;
    IndiTextView mTvImageChoiceCountAnother;
    private Dialog dialog;
    // 限定最大可选择图片的size
    public static int MAX_SIZE = 0;
    private ImageUtil imageUtil;
    private Uri imageUri;

    /**
     * Runs on the main thread once scanning ends. With no folder found it still builds an adapter
     * from a null list, which leaves only the camera tile, and shows a toast; otherwise it lists
     * the largest folder's images through FilterPictrue and reverses the array so the grid shows
     * them in reverse listing order.
     */
    private void bindingData() {
        if (mImgDir == null) {
            mAdapter = new ImageAdapter(this, mImgs, "");
            mShowPictrue.setAdapter(mAdapter);
            Toast.makeText(getApplicationContext(), "一张图片也没有",
                    Toast.LENGTH_SHORT).show();
        } else {
            mImgs = Arrays.asList(mImgDir.list(new FilterPictrue()));
            Collections.reverse(mImgs);
            mAdapter = new ImageAdapter(this, mImgs, mImgDir.getAbsolutePath());
            mShowPictrue.setAdapter(mAdapter);
        }
    }

    /**
     * A Handler created with no looper argument binds to the thread that creates it, here the main
     * thread during construction, so handleMessage can touch views even though the message comes
     * from the scan thread; the message code is not examined.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 关闭Dialog
            mProgressDialog.dismiss();
            // 绑定数据
            bindingData();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_film);
        // The pick list comes from the PhotoUtil singleton, and onDestroy clears the same
        // singleton's data so a later session starts empty.
        mSelectedImage = PhotoUtil.getsInstance().getDatas();
        mAddimageList = getIntent().getStringArrayListExtra("addimagelist");

        //设置可选择图片的最大数量，默认为1
        MAX_SIZE = getIntent().getIntExtra("size", 1);
        imageUtil = new ImageUtil();
        if (mAddimageList != null) {
            // Earlier picks from the caller are placed at the front, so a caller passing 2 paths
            // with size 5 starts with 2 selected and room for 3 more.
            mSelectedImage.addAll(0, mAddimageList);
        }
        // Order matters: views must exist before the scan thread's result is bound, and initEvent
        // needs centerRoot, which initView creates through initInFlate.
        initView();
        getImages();
        initEvent();
        displayDialog();
        if (mAddimageList != null && mAddimageList.size() > 0) {
            mShowSelectedImageCount.setVisibility(View.VISIBLE);
            mSelectedImageCount.setText(mAddimageList.size() + "");
        }


    }

    @Override
    public void setContentView(int layoutResID) {
        initActionBar();
        setAbContentView(layoutResID);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhotoUtil.getsInstance().clearDatas();
    }

    private void initPopupWindow() {
        mPopupWindow = new SinglePopupWindow(mImageFloders,
                this);

        mPopupWindow.setOnItemSelectedListener(new SinglePopupWindow.OnItemSelectedListener() {

            // 当点击当前行动作时
            @Override
            public void onSelected(String typeId, String name, int postion) {

                ImageFloder floder = (ImageFloder) mImageFloders.get(postion);
                mImgDir = new File(floder.getDir());
                mImgs = Arrays.asList(mImgDir.list(new FilterPictrue()));
                if (mImgs != null) {
                    Collections.reverse(mImgs);
                    mCenterArrow.setText(name);
                    mAdapter = new ImageAdapter(CameraFilmActivity.this, mImgs,
                            mImgDir.getAbsolutePath());
                    mShowPictrue.setAdapter(mAdapter);
                }
            }
        });

    }

    /**
     * Shows a toast and skips scanning when external storage is not mounted; then no progress
     * dialog is created and the Handler never runs, so the grid gets no adapter.
     */
    private void getImages() {

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }

        mProgressDialog = ProgressDialog.show(this, null, "正在加载");

        // Scanning queries the content provider and lists directories, so it runs off the main
        // thread; the Handler message is how the result gets back to the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 扫描所有的图片
                 */
                scanImages();
                // 扫描结束后释放目录集合
                mDirPaths = null;
                mHandler.sendEmptyMessage(0x0110);

            }
        }).start();

    }

    /**
     * 只获取常见图片格式的文件
     */
    public static class FilterPictrue implements FilenameFilter {

        @Override
        public boolean accept(File dir, String filename) {
            // Matching is case-sensitive and checks only these exact suffixes, so "a.jpg" and
            // "a.JPG" pass while "a.Jpg" or "a.JPEG" are rejected.
            if (filename.endsWith(".jpg") || filename.endsWith(".png")
                    || filename.endsWith(".jpeg") || filename.endsWith(".JPG")
                    || filename.endsWith(".PNG") || filename.endsWith(".bmp")
                    || filename.endsWith(".BMP") || filename.endsWith(".gif")
                    || filename.endsWith(".GIF")) {
                return true;
            }
            return false;
        }

    }

    /**
     * Walks MediaStore image rows sorted by DATE_MODIFIED and turns each new parent directory into
     * a folder entry, keeping the directory with the most filtered image files in mImgDir; ties
     * keep the folder seen first, since only a strictly larger count replaces it. For example,
     * folders of 120, 40 and 120 images leave the first 120-image folder selected.
     */
    public void scanImages() {

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        // 只查询jpeg、png和其他格式的图片
        Cursor cursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE
                        + "=? or " + MediaStore.Images.Media.MIME_TYPE + "= ? or "
                        + MediaStore.Images.Media.MIME_TYPE + "= ?",
                new String[]{"image/jpeg", "image/png",
                        "image/gif"
                }, MediaStore.Images.Media.DATE_MODIFIED);

        if (cursor == null) {
            return;
        }
        // Each row yields a file path in the DATA column; the parent directory, not the file, is
        // what gets recorded.
        while (cursor.moveToNext()) {
            // 获取图片路径
            String path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));


            File parentFile = new File(path).getParentFile();

            // A path with no parent directory cannot form a folder entry, so the row is skipped.
            if (parentFile == null) {
                continue;
            }

            String dirPath = parentFile.getAbsolutePath();
            if (mDirPaths.contains(dirPath)) {
                continue;
            } else {
                mDirPaths.add(dirPath);
                ImageFloder imageFloder = new ImageFloder();
                imageFloder.setDir(dirPath);
                // Name and directory get the same absolute path, so the popup label is the full
                // directory path.
                imageFloder.setName(dirPath);
                int picSize = 0;
                // The count comes from listing the directory itself, so it includes files matched
                // by FilterPictrue that MediaStore did not return, and list may give null for an
                // unreadable directory, which counts as 0.
                String[] imageCount = parentFile.list(new FilterPictrue());
                if (imageCount != null) {
                    picSize = imageCount.length;
                }
                mImageFloders.add(imageFloder);

                if (picSize > mPicsSize) {
                    mPicsSize = picSize;
                    mImgDir = parentFile;
                }
            }

        }
        cursor.close();

        // 初始化展示文件夹的popupWindw
        initPopupWindow();

    }

    /**
     * 初始化圈子照片选择进来的界面view
     */
    private void initView() {
        mShowPictrue = (GridView) findViewById(R.id.gv_pictrue_stream);
        mIvChoiceArtWork = (ImageView) findViewById(R.id.iv_choice_artwork);
        mImagePreview = (LinearLayout) findViewById(R.id.ll_preview);
        mSelectedImageCount = (TextView) findViewById(R.id.tv_image_choice_count);
        mShowSelectedImageCount = (LinearLayout) findViewById(R.id.ll_show_selected_count);
        initInFlate();
        initClickEvent();
    }

    /**
     * Builds the three title-bar parts: a centre label that later opens the folder popup, a left
     * back view, and a right view carrying the done counter, with the activity as click listener
     * for both side views.
     */
    private void initInFlate() {

        //初始化标题栏中间
        centerRoot = mInflater
                .inflate(R.layout.photo_arrow_down_icon, null);
        mCenterArrow = (TextView) centerRoot.findViewById(R.id.center_down_tv);
        mCenterArrow.setText("相机胶卷");
        mCenterArrow.setTextColor(getResources().getColor(text_color_id));
        mCenterArrow.setTextSize(20);


        titleTextLayout.addView(centerRoot);
        //初始化标题栏左边按钮
        View leftView = mInflater.inflate(R.layout.btn_back, null);
        leftView.setOnClickListener(this);
        addLeftView(leftView);


        View rightDView = mInflater.inflate(R.layout.choice_img_complete, null);
        mTvImageChoiceCountAnother = (IndiTextView) rightDView.findViewById(R.id.tv_image_choice_count_another);
        rightDView.setOnClickListener(this);
        addRightView(rightDView);


    }

    /**
     * Kept as a field because initEvent attaches the folder-popup click to it after initView.
     */
    View centerRoot = null;

    /**
     * 初始化好后进来相册的时候的点击事件
     */
    private void initClickEvent() {

        // With no earlier picks the done button starts greyed and unclickable; otherwise it shows
        // the preloaded count against MAX_SIZE, e.g. 2 of 5.
        if (mAddimageList == null || mAddimageList.size() == 0) {
            mTvImageChoiceCountAnother.setUnClickable();
            mTvImageChoiceCountAnother.setComplete();
            mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#77000000"));


        } else {
            mTvImageChoiceCountAnother.setTitle(mAddimageList.size(), MAX_SIZE);
            mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#ffffff"));

        }
        //预览点击事件
        mImagePreview.setOnClickListener(this);
        //选择艺术品图标点击事件
        mIvChoiceArtWork.setOnClickListener(this);

    }

    private void initEvent() {

        // 点击标题弹出文件夹选择
        centerRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    // The popup is null until scanImages finishes, so taps during loading do
                    // nothing.
                    mPopupWindow.show(titleLayout);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choice_artwork:
                selectArtWork();
                break;
            // Preview and camera share request code 3; onActivityResult tells them apart by the
            // result code.
            case R.id.ll_preview:
                //没有选中图片时不预览
                if (mSelectedImage.size() != 0) {
                    Intent intent = new Intent(CameraFilmActivity.this, BrowseActivity.class);
                    intent.putStringArrayListExtra("seletedImage", mSelectedImage);
                    this.startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                }
                break;
            case R.id.btn_cancle:

                finish();

                break;
            case R.id.tv_image_choice_count_another:

                switchActivity();
                break;
            case R.id.tv_know:
                dialog.dismiss();
                break;

        }

    }
    private boolean isClicked = false;

    /**
     * Toggles isClicked and swaps the icon between checked and unchecked on each tap.
     */
    private void selectArtWork() {
        if (!isClicked) {
            isClicked = true;
            mIvChoiceArtWork.setImageResource(R.drawable.icon_checked);
        } else {
            isClicked = false;
            mIvChoiceArtWork.setImageResource(R.drawable.circle_choose);
        }
    }

    /**
     * 点击完成按钮跳转到圈子选择图片返回选择的图片
     */
    private void switchActivity() {
        Intent intentCircle = new Intent();
        intentCircle.putStringArrayListExtra("selectedImage", new ArrayList<String>(mSelectedImage));
        setResult(RESULT_OK, intentCircle);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 3 from the preview screen means the user finished there, so the current
        // picks are returned and this activity closes.
        if (requestCode
                == SELECT_PIC_BY_TACK_PHOTO //从预览进去返回的，如果点击完成就返回
                && resultCode
                == SELECT_PIC_BY_TACK_PHOTO) {
            Intent intentCircle = new Intent();
            intentCircle.putStringArrayListExtra("selectedImage", new ArrayList<String>(mSelectedImage));
            setResult(RESULT_OK, intentCircle);
            finish();
        }
        //拍照
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case SELECT_PIC_BY_TACK_PHOTO:
                    Intent intentCircle = new Intent();
                    // A photo whose stored orientation is non-zero, e.g. 90 degrees, is decoded,
                    // rotated by that angle and rewritten, and the path returned by bitmapToFile
                    // is picked instead of the raw capture path.
                    int angle = CommUtil.readPictureDegree(CAMERA_IMAGE_SAVE_PATH);
                    if (angle != 0) {
                        Bitmap mBitmap = CommUtil.rotateBitmapByDegree(ImageUtil.readBitmap(CAMERA_IMAGE_SAVE_PATH), angle);
                        String str = imageUtil.bitmapToFile(mBitmap, CAMERA_IMAGE_SAVE_PATH);
                        mSelectedImage.add(str);
                    } else {
                        mSelectedImage.add(CAMERA_IMAGE_SAVE_PATH);
                    }
                    // The new photo is added to the picks and the whole list is returned at once,
                    // so taking a photo ends the session.
                    intentCircle.putStringArrayListExtra("selectedImage", new ArrayList<String>(mSelectedImage));
                    setResult(RESULT_OK, intentCircle);
                    finish();
                    break;
            }
        }
    }

    /**
     * Builds but does not show the limit dialog; the adapter shows it when a pick or camera tap
     * would exceed MAX_SIZE, and the tv_know button dismisses it.
     */
    public void displayDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        TextView textView = (TextView) view.findViewById(R.id.et_edit_info);
        textView.setText("您最多只能选择" + MAX_SIZE + "张图片");
        dialog = new Dialog(this, R.style.edit_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible around
        // the text.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        initTextView(view);

    }

    private void initTextView(View view) {
        TextView mTvKnow = (TextView) view.findViewById(R.id.tv_know);
        mTvKnow.setOnClickListener(this);

    }

    /**
     * Otto delivers posted String events here; only two event texts are acted on and others are
     * ignored.
     */
    @Subscribe
    public void updateData(String event) {
        if ("send_pic_success".equals(event)) {
            finish();
        } else if ("del_pic_success".equals(event)) {
            // After a delete elsewhere the counters and done button are rebuilt from the list
            // size, greyed and unclickable at 0, otherwise showing size against MAX_SIZE.
            if (mSelectedImage.size() == 0) {
                mShowSelectedImageCount.setVisibility(View.INVISIBLE);
                mTvImageChoiceCountAnother.setComplete();
                mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#77000000"));
                mTvImageChoiceCountAnother.setUnClickable();
            } else {
                mSelectedImageCount.setText(mSelectedImage.size() + "");
                mTvImageChoiceCountAnother.setTitle(mSelectedImage.size(), MAX_SIZE);
                mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#ffffff"));
                mTvImageChoiceCountAnother.setClickable();
                mShowSelectedImageCount.setVisibility(View.VISIBLE);
            }

            // Redraws the grid so check marks follow the updated list; the adapter re-checks
            // membership in getView.
            mAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Grid adapter whose position 0 is always the camera tile and positions 1..n are file names in
     * mDirPath. For a folder of 5 images getCount is 6 and position 3 shows the third name in the
     * list.
     */
    public class ImageAdapter extends BaseAdapter implements OnClickListener {

        private String mDirPath;
        private List<String> mImageList;
        private Context mContext;
        private LayoutInflater inflater;


        public ImageAdapter(Context context, List<String> datas, String dirPath) {

            this.mContext = context;
            this.mDirPath = dirPath;
            this.mImageList = new ArrayList<String>();
            // The empty entry reserves position 0 for the camera tile, so real images start at
            // index 1 and a null list still yields one cell.
            mImageList.add("");
            if (datas != null) {
                this.mImageList.addAll(datas);
            }
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mImageList == null ? 0 : mImageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        final int TYPE_CAMERA = 0;
        final int TYPE_DISPLAY_IMAGE = 1;


        /**
         * Two layouts are recycled separately, and each holder is stored in its view's tag; since
         * getViewTypeCount is 2, a recycled view always matches the type of its position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final int type = getItemViewType(position);

            ViewHolderDisplay holderDisplay = null;
            ViewHolderCamera holderCamera = null;
            if (convertView == null) {
                switch (type) {
                    case TYPE_DISPLAY_IMAGE:
                        convertView = inflater.inflate(R.layout.grid_item, parent, false);
                        holderDisplay = new ViewHolderDisplay();
                        holderDisplay.ivImage = (ImageView) convertView.findViewById(R.id.id_item_image);
                        holderDisplay.ibSelect = (ImageView) convertView.findViewById(R.id.id_item_select);
                        convertView.setTag(holderDisplay);
                        break;
                    case TYPE_CAMERA:
                        convertView = inflater.inflate(R.layout.item_camera, parent, false);
                        holderCamera = new ViewHolderCamera();
                        holderCamera.ivCamera = (ImageView) convertView.findViewById(R.id.iv_camera);
                        convertView.setTag(holderCamera);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_DISPLAY_IMAGE:
                        holderDisplay = (ViewHolderDisplay) convertView.getTag();
                        break;
                    case TYPE_CAMERA:
                        holderCamera = (ViewHolderCamera) convertView.getTag();
                        break;
                }
            }
            switch (type) {
                case TYPE_DISPLAY_IMAGE:

                    // Resets the recycled cell to the default image and unchecked state before
                    // loading, so a previous image or check mark never lingers.
                    holderDisplay.ivImage.setImageResource(R.drawable.default_image);
                    holderDisplay.ibSelect.setImageResource(R.drawable.img_no_choiced);
                    final String path = mDirPath + "/" + mImageList.get(position);
                    ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, holderDisplay.ivImage);
                    holderDisplay.ivImage.setColorFilter(null);

                    //设置点击图片跳转进行预览
                    holderDisplay.ivImage.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Rebuilt from position at click time; the preview screen receives
                            // both the adapter position, which counts the camera tile, and the
                            // full path.
                            String imageUrl = mDirPath + "/" + mImageList.get(position);
                            Intent intent = new Intent(CameraFilmActivity.this, PreviewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("imageurl", imageUrl);
                            startActivity(intent);

                        }
                    });

                    // Copied to a final local so the click listener can update this cell's views.
                    final ViewHolderDisplay finalHolderDisplay = holderDisplay;
                    finalHolderDisplay.ibSelect.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //选择一张后，编辑完成按钮变为可用
                            mShowSelectedImageCount.setVisibility(View.VISIBLE);

                            // 已经选择过该图片
                            if (mSelectedImage.contains(mDirPath + "/"
                                    + mImageList.get(position))) {
                                mSelectedImage.remove(mDirPath + "/"
                                        + mImageList.get(position));
                                finalHolderDisplay.ibSelect
                                        .setImageResource(R.drawable.img_no_choiced);
                                finalHolderDisplay.ivImage.setColorFilter(null);
                                mSelectedImageCount.setText(mSelectedImage.size() + "");
                            } else {
                                // At the limit a new pick is refused and the limit dialog appears,
                                // e.g. with MAX_SIZE 3 and 3 picked the fourth tap changes
                                // nothing.
                                if (mSelectedImage.size() >= MAX_SIZE) {
                                    if (dialog != null) {
                                        dialog.show();
                                    }
                                    return;
                                }
                                // 未选择该图片
                                mSelectedImage.add(mDirPath + "/"
                                        + mImageList.get(position));
                                finalHolderDisplay.ibSelect
                                        .setImageResource(R.drawable.icon_checked);
                                finalHolderDisplay.ivImage.setColorFilter(Color
                                        .parseColor("#77000000"));
                                mSelectedImageCount.setText(mSelectedImage.size() + "");
                            }
                            //防止选满之后再去删除才恢复完成的状态
                            if (mSelectedImage.size() <= MAX_SIZE) {
                                mTvImageChoiceCountAnother.setTitle(mSelectedImage.size(), MAX_SIZE);
                                mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#ffffff"));
                                mTvImageChoiceCountAnother.setClickable();

                            }
                            // The zero check runs last so an empty list always ends greyed and
                            // unclickable even though the previous block just enabled it.
                            if (mSelectedImage.size() == 0) {
                                mTvImageChoiceCountAnother.setComplete();
                                mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#77000000"));
                                mTvImageChoiceCountAnother.setUnClickable();
                                mShowSelectedImageCount.setVisibility(View.INVISIBLE);

                            }


                        }
                    });

                    // Re-applies the checked look for paths already in the list, including ones
                    // preloaded from the caller or picked in another folder.
                    if (mSelectedImage.contains(mDirPath + "/" + mImageList.get(position))) {

                        holderDisplay.ibSelect
                                .setImageResource(R.drawable.icon_checked);
                        holderDisplay.ivImage.setColorFilter(Color
                                .parseColor("#77000000"));
                    }
                    break;

                case TYPE_CAMERA:
                    // The adapter itself handles camera taps through its own onClick.
                    holderCamera.ivCamera.setOnClickListener(this);
                    break;

            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 maps to TYPE_CAMERA and every other position to TYPE_DISPLAY_IMAGE.
            return position == 0 ? 0 : 1;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 调用摄像头拍照
                case R.id.iv_camera:
                    // The camera is refused at the limit too, because its result adds one more
                    // path.
                    if (mSelectedImage.size() >= MAX_SIZE) {
                        if (dialog != null) {
                            dialog.show();
                        }
                        return;
                    }
                    takePhoto();
                    break;
            }
        }

        public void takePhoto() {
            // The target path is stored on the activity field so onActivityResult can read the
            // captured file after the camera returns.
            CAMERA_IMAGE_SAVE_PATH = CommUtil.getImgFilePath()
                    + TimeUtil.getDate() + "/userHead.jpg";
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                BaseToast.showToastNotRepeat(CameraFilmActivity.this,
                        "sd卡不可用，请重新安装sd卡", 2000);
                return;
            }
            /**
             * 当路径存在或者创建成功时
             */
            if (CommUtil.checkFile(CAMERA_IMAGE_SAVE_PATH)) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用系统相机
                // EXTRA_OUTPUT asks the camera app to write the full image to that file instead of
                // returning a thumbnail in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(CAMERA_IMAGE_SAVE_PATH)));
                startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);// 传出相机拍照得到的照片
            } else {
                BaseToast.showToastNotRepeat(CameraFilmActivity.this,
                        "拍照上传出错"
                        , 2000);
            }

        }
    }

    /**
     * Holder for an image cell: the picture and its selection mark.
     */
    class ViewHolderDisplay {
        ImageView ivImage;
        ImageView ibSelect;
    }

    /**
     * Holder for the camera tile at position 0.
     */
    class ViewHolderCamera {
        ImageView ivCamera;
    }

}
