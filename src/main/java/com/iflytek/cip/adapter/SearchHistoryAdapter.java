/*
 * Lists past service search strings, one per row, in a layout supplied by the caller.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.util.AdapterUtil;
import com.iflytek.cip.util.ViewHoldUtil;

import java.util.List;

public class SearchHistoryAdapter extends AdapterUtil<String> {

    public SearchHistoryAdapter(Context mContext, List list, int layoutId) {
        super(mContext, list, layoutId);
    }

    @Override
    public void convert(String data, ViewHoldUtil viewHold, int position) {
        TextView tv = (TextView) viewHold.getView(R.id.search_service_history_tv);
        // The text comes from the inherited list at this position, not from the data argument.
        tv.setText(list.get(position));
    }


}
