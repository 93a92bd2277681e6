/*
 * Shows the user's collection page inside the hybrid web container provided by BaseWebActivity. It
 * loads a login URL that carries the cached userId and the account's user type, with the
 * collection page as a URL-encoded redirect target. buildWebContainer supplies the layout view
 * that holds the web content, and the floating back view closes the activity.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.slideScroll.XCMoveView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
* 我的收藏
* */
public class MyCollectionActivity extends BaseWebActivity {
    private CIPApplication application;
    private CIPAccountDao cipAccountDao;
    private CIPAccount cipAccount;
    private String userId = "";
    private String userType = "";
    private String reUrl = "";
    @ViewInject(id = R.id.moveback_iv)
    private XCMoveView moveiv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        application = (CIPApplication) getApplication();
        cipAccountDao = new CIPAccountDao(this);
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        userId = application.getString("userId");
        // When no stored account matches the userId, the type is sent as an empty string.
        userType = cipAccount != null ? cipAccount.getUSER_TYPE() : "";
        moveiv = (XCMoveView) findViewById(R.id.moveback_iv);
        moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
            @Override
            public void onClickListenerPlus(View v) {
                finish();
            }
        });
        try {
            // Encoding keeps the inner ? and = inside one parameter, for example
            // "bsdt-mycollection?mode=app" becomes "bsdt-mycollection%3Fmode%3Dapp". If encoding
            // fails, reUrl stays empty.
            reUrl = URLEncoder.encode("bsdt-mycollection?mode=app", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        loadUrl("http://portal.example/bsdt-h5/user/appLogin.do?userId=" + userId + "&userType=" + userType + "&redirectUrl=" + reUrl);
        UnicLog.i("devuser", "我的收藏=http://portal.example/bsdt-h5/user/appLogin.do?userId=" + userId + "&userType=" + userType + "&redirectUrl=" + reUrl);
    }


    @Override
    protected ViewGroup buildWebContainer() {
        // The base class places its web view in this container from the layout set in onCreate.
        return (ViewGroup) findViewById(R.id.collction_web_view);
    }

}
