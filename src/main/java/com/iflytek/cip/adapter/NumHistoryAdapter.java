/*
 * Lists previously entered numbers, masking long ones before display. The base adapter supplies
 * the rows and list; convert only sets each row's text.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.util.AdapterUtil;
import com.iflytek.cip.util.ViewHoldUtil;

import java.util.List;

public class NumHistoryAdapter extends AdapterUtil<String> {

	private Context mContext;

	public NumHistoryAdapter(List<String> list, Context mContext) {
		super(mContext, list, R.layout.item_num_history);
		this.mContext = mContext;

	}

	@Override
	public void convert(String data, ViewHoldUtil viewHold, int position) {
		TextView tv = (TextView) viewHold.getView(R.id.num_history_tv);
		// Above 11 characters, the first six and last two are kept and the rest starred: a
		// 13-character entry shows 6 characters, 5 stars, 2 characters. Shorter entries appear as
		// stored.
		if(data.length() > 11){
			StringBuilder tempS = new StringBuilder();
			for (int i = 0; i < data.length(); i++) {
				if(i >= 6 && i < (data.length() -2)){
					tempS.append("*");
				}else{
					tempS.append(data.charAt(i));
				}
			}
			tv.setText(tempS.toString());
		}else{
			tv.setText(list.get(position));
		}
	}

}
