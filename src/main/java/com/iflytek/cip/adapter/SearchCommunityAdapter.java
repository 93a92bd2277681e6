/*
 * Lists communities from AreaBean items, putting each community's name in one text view and its
 * town name in the street view, with the layout supplied by the caller.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.util.AdapterUtil;
import com.iflytek.cip.util.ViewHoldUtil;

import java.util.List;

public class SearchCommunityAdapter extends AdapterUtil<AreaBean> {

    public SearchCommunityAdapter(Context mContext, List<AreaBean> list, int layoutId) {
        super(mContext, list, layoutId);
    }

    @Override
    public void convert(AreaBean data, ViewHoldUtil viewHold, int position) {
        // Both ids must exist in the layout passed to the constructor, or the setText calls below
        // fail.
        TextView community_name = (TextView) viewHold.getView(R.id.community_name);
        TextView community_street = (TextView) viewHold.getView(R.id.community_street);
        community_name.setText(data.getCommunityName());
        community_street.setText(data.getTownName());
    }
}
