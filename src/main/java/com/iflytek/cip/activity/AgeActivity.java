/*
 * Single-choice picker. It parses the options passed as JSON in the titleList extra, marks the one
 * whose id matches the id extra and shows them through AgeAdapter. It returns the tapped option's
 * id as the ageId result; the back button closes without a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.AgeAdapter;
import com.iflytek.cip.domain.AgeBean;

import java.util.List;

/**
 * 完善资料：选项单选（如年龄段）
 * 传入 id（当前选中项）、optionsTittle（标题）、titleList（选项 JSON），选中后返回 ageId
 */
public class AgeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the options parsed from the titleList extra. The click handler reads ids from this
	 * list by position, so it must keep the adapter's order.
	 */
	private List<AgeBean> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_age);
		((TextView) findViewById(R.id.age_title)).setText(getIntent().getStringExtra("optionsTittle"));
		((LinearLayout) findViewById(R.id.gender_back)).setOnClickListener(this);

		String id = getIntent().getStringExtra("id");
		mDatas = new Gson().fromJson(getIntent().getStringExtra("titleList"),
				new TypeToken<List<AgeBean>>() {
				}.getType());
		//当前已选中的选项打勾
		for (AgeBean bean : mDatas) {
			// type is the checked flag that the adapter reads: "1" for the option whose id equals
			// the passed id and "0" for every other option. TextUtils.equals treats two nulls as
			// equal, so a missing id extra marks any option that has no id.
			bean.type = TextUtils.equals(id, bean.id) ? "1" : "0";
		}
		ListView listView = (ListView) findViewById(R.id.lv_age);
		listView.setAdapter(new AgeAdapter(this, mDatas));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				Intent intent = new Intent();
				// Tapping any option returns at once with RESULT_OK, including the option that is
				// already checked.
				intent.putExtra("ageId", mDatas.get(position).id);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.gender_back) {
			finish();
		}
	}
}
