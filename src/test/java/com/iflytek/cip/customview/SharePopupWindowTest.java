/*
 * Clicks the share grid twice, before and after a package named com.tencent.mm is added to the
 * shadow package manager, and reads the latest toast after each click to tell the "install first"
 * path from the path that hands off to the share platform.
 */
package com.iflytek.cip.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.ShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 分享弹窗：客户端未安装时提示安装；已装微信时交给分享平台，结果“分享失败”（替身平台没有客户端）。 */
@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    @Test
    public void sharingToWechatAsksToInstallItOrReportsTheFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePopupWindow popup = new SharePopupWindow(activity,
                new ShareContent("办事指南", "http://127.0.0.1/guide.html", null, "社保办理指南"));
        GridView platforms = (GridView) popup.getContentView().findViewById(R.id.popup_share_gv);

        // Clicks position 1 with id 1, the slot both assertions treat as WeChat.
        platforms.performItemClick(null, 1, 1);
        // Runs what the click posted to the main looper, so its toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您未安装微信客户端，请先安装", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Once the package is registered, the installed check passes and the same click reaches
        // the share step, which must end in the failure toast.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        platforms.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
