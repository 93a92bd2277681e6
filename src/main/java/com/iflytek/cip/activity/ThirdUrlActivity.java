/*
 * Opens the URL from the "thirdUrl" extra in the hybrid web view, inside the cross layout's
 * container, with the movable back view made visible.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.cip.R;
import com.iflytek.cip.customview.slideScroll.XCMoveView;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

/**
 * 加载第三方链接的页面
 *
 */
public class ThirdUrlActivity extends BaseWebActivity {
	
	private XCMoveView moveiv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross);
        this.moveiv = ((XCMoveView)findViewById(R.id.moveback_iv));
        this.moveiv.setVisibility(View.VISIBLE); 
        String thirdUrl = getIntent().getStringExtra("thirdUrl");
        loadUrl(thirdUrl);
    }
    
    @Override
    protected ViewGroup buildWebContainer() {
        // Uses the cross_container from the activity_cross layout set in onCreate, so the base
        // class places the web view there.
        return (ViewGroup) findViewById(R.id.cross_container);
    }
}
