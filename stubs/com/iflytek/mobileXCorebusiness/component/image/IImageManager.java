/*
 * 代替 iFlytek mobileXCorebusiness 基础库的图片管理组件 IImageManager（原库不可获得）：
 * 只保留浏览器读取的"无图模式"开关，默认加载图片。
 */
package com.iflytek.mobileXCorebusiness.component.image;

public class IImageManager {

    private static final IImageManager INSTANCE = new IImageManager();

    private boolean blockImage;

    public static IImageManager getInstance() {
        return INSTANCE;
    }

    /**
     * 是否处于无图模式
     */
    public boolean isBlockImage() {
        return blockImage;
    }
}
