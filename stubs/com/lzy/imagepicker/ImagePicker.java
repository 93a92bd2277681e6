// 代替 ImagePicker 库 (com.lzy.imagepicker.ImagePicker) 的简易实现：保存选图的设置(图片加载器、最多张数)，
// 供 ui.ImageGridActivity / ui.ImageBrowseActivity 读取。选图结果以图片路径列表(String)返回
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

public class ImagePicker {

    /** 选图完成的 resultCode */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** 选中的图片路径 ArrayList<String> */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    /** 是否选了原图 */
    public static final String EXTRA_ORIGIN = "isOrigin";
    /** 预览的图片路径 ArrayList<String> */
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    /** 预览时先显示的位置 */
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";

    private static ImagePicker mInstance;

    private ImageLoader imageLoader;
    private int selectLimit = 9;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new ImagePicker();
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /**
     * 是否在网格首格显示拍照。这里的网格只列出已有图片，没有拍照格(调用方都传 false)
     */
    public void setShowCamera(boolean showCamera) {
    }
}
