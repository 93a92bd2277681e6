/*
 * Shows, in the hybrid web base activity, the page whose address comes from the "url" extra,
 * placing the web view inside the layout's commonwebLinearlayout.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.cip.R;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

public class CommonWebActivity extends BaseWebActivity {
    private LinearLayout commonwebLinearlayout;
    private String commonLink ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonweb);
        commonwebLinearlayout = (LinearLayout) findViewById(R.id.commonwebLinearlayout);
        commonLink = getIntent().getStringExtra("url");
        Log.d("dev->commonLink",commonLink);
        loadUrl(commonLink);
    }

    @Override
    protected ViewGroup buildWebContainer() {
        // Gives the base class the layout that holds the web view; it must be called after
        // setContentView has run.
        return (ViewGroup) findViewById(R.id.commonwebLinearlayout);
    }

    @Override
    public void onBackPressed() {
        // finish() is called before the base handling, so the back key closes this screen.
        finish();
        super.onBackPressed();
    }
}
