package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.map.ReportPointOnMapActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** Report a point: the page opens the map on its address; the chosen place comes back to the page's sumitLocation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class MapPluginTest {

    @Test
    public void pickedPointComesBackToThePage() {
        WebTestActivity page = WebTestActivity.start(WebTestActivity.class);
        page.exec("MapPlugin", "HandClapMapClick", "onMap",
                "{\"params\":{\"address\":\"旧地址\",\"latitude\":\"27.81\",\"longitude\":\"114.93\"}}");
        ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ReportPointOnMapActivity.class.getName(), open.intent.getComponent().getClassName());

        ReportPointOnMapActivity map = Robolectric.buildActivity(ReportPointOnMapActivity.class, open.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.feedback_submit).performClick();
        ShadowActivity shadowMap = shadowOf(map);
        assertEquals(Activity.RESULT_OK, shadowMap.getResultCode());
        shadowOf(page).receiveResult(open.intent, shadowMap.getResultCode(), shadowMap.getResultIntent());

        String script = page.lastScript();
        assertTrue(script, script.startsWith("javascript:sumitLocation("));
        // 本机无地理编码服务：查不到地址时，页面得到默认位置（新余市）
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        assertTrue(script, script.contains("\"address\":\"新余市\"") && script.contains("\"latitude\":\"27.82354\""));
    }
}
