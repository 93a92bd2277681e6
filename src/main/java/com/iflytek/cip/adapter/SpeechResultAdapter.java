/*
 * Binds ServiceBean items through the AdapterUtil base class, which receives the row layout id.
 * convert only writes each item's service name into the TextView with id name.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.ServiceBean;
import com.iflytek.cip.util.AdapterUtil;
import com.iflytek.cip.util.ViewHoldUtil;

import java.util.List;

public class SpeechResultAdapter extends AdapterUtil<ServiceBean> {

	public SpeechResultAdapter(Context mContext, List<ServiceBean> list, int layoutId) {
		super(mContext, list, layoutId);
	}
	@Override
	public void convert(ServiceBean data, ViewHoldUtil viewHold, int position) {
		TextView name = (TextView) viewHold.getView(R.id.name);
		name.setText(data.getServiceName());
	}
}
