/*
 * Lists past area search strings, one per row, putting each string unchanged into the row's text
 * view; the list and layout id come from the caller.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.util.AdapterUtil;
import com.iflytek.cip.util.ViewHoldUtil;

import java.util.List;

public class SearchAreaHistoryAdapter extends AdapterUtil<String> {

    public SearchAreaHistoryAdapter(Context mContext, List list, int layoutId) {
        super(mContext, list, layoutId);
    }

    @Override
    public void convert(String data, ViewHoldUtil viewHold, int position) {
        TextView searchAreaTv = (TextView) viewHold.getView(R.id.search_area_tv);
        searchAreaTv.setText(data);
    }
}
