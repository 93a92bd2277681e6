package com.iflytek.cip.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;
import android.widget.GridView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.ShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The share popup of the home screen: a platform whose app is missing asks to install it, otherwise the share runs. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    @Test
    public void sharingNeedsThePlatformsApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent(null, "http://city-portal.example/download/mobile-share/share.html",
                "http://city-portal.example/download/mobile-share/images/logo.png", "缴费、办事、出行，轻松开启智慧城市新生活");
        SharePopupWindow popup = new SharePopupWindow(activity, content);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        GridView platforms = (GridView) popup.getContentView().findViewById(R.id.popup_share_gv);

        platforms.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您未安装微信客户端，请先安装", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        platforms.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // 替身SDK回答分享出错
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
