// 代替 ImagePicker 库的 ImageGridActivity (com.lzy.imagepicker.ui) 的简易实现：
// 以网格列出媒体库里的图片，最多选 ImagePicker.getSelectLimit() 张，点“完成”以 RESULT_CODE_ITEMS 返回
// 选中图片的路径列表 extra_result_items (ArrayList<String>) 和是否原图 isOrigin
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.cip.R;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;

public class ImageGridActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImagePicker imagePicker;
    private final ArrayList<String> mImages = new ArrayList<String>();
    /**
     * Selections live only in this activity, not in ImagePicker's shared list of selected images
     * as in the library.
     */
    private final ArrayList<String> mSelectedImages = new ArrayList<String>();
    private Button mBtnOk;
    private CheckBox mCbOrigin;
    private ImageGridAdapter mAdapter;
    private int mImageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        imagePicker = ImagePicker.getInstance();
        mImageSize = getResources().getDisplayMetrics().widthPixels / 3;

        findViewById(R.id.btn_back).setOnClickListener(this);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(this);
        mCbOrigin = (CheckBox) findViewById(R.id.cb_origin);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        mAdapter = new ImageGridAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);

        loadImages();
    }

    /**
     * 从媒体库读出全部图片，新的在前
     */
    private void loadImages() {
        // All media-store images go into one flat grid, without the library's folder list, camera
        // item or preview screen.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mImages.get(position);
        if (mSelectedImages.contains(path)) {
            mSelectedImages.remove(path);
        } else if (mSelectedImages.size() >= imagePicker.getSelectLimit()) {
            Toast.makeText(this, getString(R.string.select_limit, imagePicker.getSelectLimit()),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelectedImages.add(path);
        }
        if (mSelectedImages.isEmpty()) {
            mBtnOk.setText(R.string.complete);
            mBtnOk.setEnabled(false);
        } else {
            mBtnOk.setText(getString(R.string.select_complete, mSelectedImages.size(),
                    imagePicker.getSelectLimit()));
            mBtnOk.setEnabled(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            Intent data = new Intent();
            // This stub returns plain path strings under this key, while the ImagePicker library
            // returns a list of ImageItem objects.
            data.putStringArrayListExtra(ImagePicker.EXTRA_RESULT_ITEMS, mSelectedImages);
            data.putExtra(ImagePicker.EXTRA_ORIGIN, mCbOrigin.isChecked());
            setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        }
        finish();
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public String getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_image_list_item, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        mImageSize));
            }
            String path = getItem(position);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            imagePicker.getImageLoader().displayImage(ImageGridActivity.this, path, thumb, mImageSize, mImageSize);
            ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(mSelectedImages.contains(path));
            return convertView;
        }
    }
}
