/*
 * Shows hot search terms as buttons in a layout supplied by the caller. Each button's label and
 * the toast shown when it is tapped both use the name of the bean at that position in the
 * inherited list.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.HotSearchBean;
import com.iflytek.cip.util.AdapterUtil;
import com.iflytek.cip.util.ViewHoldUtil;

import java.util.List;

public class SearchHotAdapter extends AdapterUtil<HotSearchBean> {

    public SearchHotAdapter(Context mContext, List list, int layoutId) {
        super(mContext, list, layoutId);
    }

    @Override
    public void convert(HotSearchBean data, ViewHoldUtil viewHold, final int position) {
        Button hotSearchBtn = (Button) viewHold.getView(R.id.hot_search_btn);
        hotSearchBtn.setText(list.get(position).name);
        // The listener captures position, which must be final for the inner class; a recycled row
        // gets a fresh listener on every convert call.
        hotSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, SearchHotAdapter.this.list.get(position).name, Toast.LENGTH_SHORT
                ).show();
            }
        });
    }
}
