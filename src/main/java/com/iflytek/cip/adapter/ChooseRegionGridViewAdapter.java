/*
 * Grid adapter over AreaBean cells that writes one name into each cell's R.id.name view, choosing
 * the area name or the town name by the flag given at construction.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.util.AdapterUtil;
import com.iflytek.cip.util.ViewHoldUtil;

import java.util.List;

public class ChooseRegionGridViewAdapter extends AdapterUtil<AreaBean> {

	private boolean flag;

	public ChooseRegionGridViewAdapter(Context mContext, List<AreaBean> list, int layoutId, boolean flag) {
		super(mContext, list, layoutId);
		this.flag = flag;
	}

	@Override
	public void convert(AreaBean data, ViewHoldUtil viewHold, int position) {
		TextView name = viewHold.getView(R.id.name);
		// The flag is fixed per adapter, so every cell of one grid shows the same kind of name.
		if (flag) {
			name.setText(data.getAreaName());
		} else {
			name.setText(data.getTownName());
		}
	}
}
