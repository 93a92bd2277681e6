package com.iflytek.cip.activity;

import android.app.Activity;
import android.content.Intent;
import com.iflytek.cip.application.CIPApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class SmokeH11Test {
    private void s(Class<? extends Activity> c, Intent i) {
        try {
            i.setClass(RuntimeEnvironment.getApplication(), c);
            Robolectric.buildActivity(c, i).setup().get();
            System.out.println("SMOKE OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + c.getSimpleName() + " " + t);
            Throwable x = t; while (x.getCause() != null) x = x.getCause();
            for (StackTraceElement e : x.getStackTrace()) if (e.getClassName().startsWith("com.iflytek")) { System.out.println("   " + x + " at " + e); break; }
        }
    }
    @Test public void all() {
        java.util.ArrayList<String> imgs = new java.util.ArrayList<>();
        s(BrowseActivity.class, new Intent());
        s(CameraFilmActivity.class, new Intent().putExtra("addimagelist", imgs).putExtra("size", 5));
        s(PreviewActivity.class, new Intent().putExtra("position", 1).putExtra("imageurl", "/sdcard/a.jpg"));
        s(CertifyActivity.class, new Intent().putExtra("type", "2").putExtra("name", "张三").putExtra("sfzh", "11010119900307001X"));
        s(CertifyUploadActivity.class, new Intent());
        s(ChatActivity.class, new Intent().putExtra("reciverId", "a").putExtra("senderId", "b").putExtra("title", "t"));
        s(ClipImageActivity.class, new Intent().putExtra("IMAGE_PATH", "/sdcard/x.jpg"));
        s(CropImageActivity.class, new Intent().putExtra("IMAGE_PATH", "/sdcard/x.jpg"));
        s(CompleteInfoActivity.class, new Intent().putExtra("mode", "mode_for_register"));
        s(CompletePhoneActivity.class, new Intent().putExtra("openId", "o").putExtra("thirdType", "1"));
        s(FastLoginActivity.class, new Intent());
        s(GestureActivity.class, new Intent().putExtra("title_name", "first"));
        s(GestureSettingActivity.class, new Intent());
        s(HallWebActivity.class, new Intent());
        s(InfoWithCommentDetailActivity.class, new Intent().putExtra("appLinkUrl", "file:///x.html").putExtra("title", "t"));
        s(MyInfoActivity.class, new Intent());
        s(AgeActivity.class, new Intent().putExtra("id", "1").putExtra("optionsTittle", "年龄").putExtra("titleList", "[{\"id\":\"1\",\"optionValue\":\"18-25\"}]"));
        s(CertifyConfirmActivity.class, new Intent());
        s(CertifySuccessActivity.class, new Intent());
    }
}
