/*
 * One photo album or picture category as listed in the UI, with a selected flag that holds the
 * list's current choice.
 */
package com.iflytek.cip.domain;

/**
 * 相册（图片分类）
 */
public class PhotoTypeBean {

    private String id;// id
    private String name;// 名称
    private boolean selected;// 是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
