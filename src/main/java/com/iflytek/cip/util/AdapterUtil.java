/*
 * Base list adapter for a single item layout: it counts and indexes the list, gets a holder from
 * ViewHoldUtil for each row, and leaves filling the row to the subclass's convert.
 */
package com.iflytek.cip.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：子类在 convert 中填充每一项
 */
public abstract class AdapterUtil<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> list;
    protected int layoutId;

    public AdapterUtil(Context context, List<T> list, int layoutId) {
        this.mContext = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Not null-checked; only valid for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHoldUtil receives the recycled convertView, parent and layoutId; the row returned is
        // the holder's view, not convertView itself.
        ViewHoldUtil viewHold = ViewHoldUtil.getInstance(mContext, convertView, parent, layoutId);
        convert(getItem(position), viewHold, position);
        return viewHold.getConvertView();
    }

    /**
     * Called once per getView with the item, its holder and its position.
     */
    public abstract void convert(T data, ViewHoldUtil viewHold, int position);
}
