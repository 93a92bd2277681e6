/*
 * Shows area search results, adding parent area names in parentheses for deeper levels and always
 * hiding the row's icon view.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.util.AdapterUtil;
import com.iflytek.cip.util.ViewHoldUtil;

import java.util.List;

public class SearchAreaAdapter extends AdapterUtil<AreaBean> {

    public SearchAreaAdapter(Context mContext, List list, int layoutId) {
        super(mContext, list, layoutId);
    }

    @Override
    public void convert(AreaBean data, ViewHoldUtil viewHold, int position) {
        TextView searchAreaTv = (TextView) viewHold.getView(R.id.search_area_tv);
        // nowLevel "3" adds the county, "4" adds county then town with no separator; any other
        // value, including null, shows the area name alone. Calling equals on the literal keeps a
        // null level from throwing.
        if ("3".equals(data.nowLevel)) {
            searchAreaTv.setText(data.areaName + "(" + data.countyName + ")");
        } else if("4".equals(data.nowLevel)) {
            searchAreaTv.setText(data.areaName + "(" + data.countyName + data.townName + ")");
        } else {
            searchAreaTv.setText(data.areaName);
        }
        View searchAreaIv = viewHold.getView(R.id.search_area_iv);
        searchAreaIv.setVisibility(View.GONE);

    }
}
