/*
 * Hosts one SystemMsgFragment as the whole content view. The fragment is added only on a fresh
 * start, because after recreation the fragment manager restores the existing one and adding
 * another would stack two.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.iflytek.cip.fragment.message.SystemMsgFragment;

/**
 * 消息：系统通知列表 SystemMsgFragment 的界面（“我的”页面的消息入口打开）
 */
public class SystemMsgActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SystemMsgFragment()).commit();
		}
	}
}
