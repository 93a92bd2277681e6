/*
 * Shows recommend.html in a web view hosted by the web_view_join container. onCreate sets the
 * layout, keeps the application object and then loads the page through it.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.SharePopupWindow;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

public class JoinActivity extends BaseWebActivity {
    private LinearLayout back;
    private CIPApplication application;
    private Handler mHandler;
    private VolleyUtil mVolleyUtil;
    private CIPAccountDao cipAccountDao;
    private String token="";
    private TextView shareView, inviteView;
    private LinearLayout webLayout;
    private SharePopupWindow sharePopupWindow;
    private String shareStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        // The same container is returned by buildWebContainer below.
        webLayout=(LinearLayout)findViewById(R.id.web_view_join);
        application = (CIPApplication) getApplication();
        refreshHtml();
    }

    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.web_view_join);
    }

    /**
     * 刷新Html
     */
    private void refreshHtml() {
        // handleUrl turns the page name into the URL that is loaded.
        loadUrl(application.handleUrl("recommend.html"));
    }
}
