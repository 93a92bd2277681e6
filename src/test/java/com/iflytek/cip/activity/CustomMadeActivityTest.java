/*
 * Checks the round trip of CustomMadeActivity, which receives the home screen's service lists as
 * JSON strings and string-list extras. The page's script is reached through
 * InformationListActivityTest's bridge helpers. getData must answer crossCallback1 with the lists,
 * including the hidden service. setData must finish the activity with RESULT_OK, with result
 * extras that carry the added ids, the deleted ids and the new shown list as JSON text.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.iflytek.cip.application.CIPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** 定制服务：页面取首页的服务列表，把增删的服务 id 和选定的服务交回首页。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class CustomMadeActivityTest {

    /**
     * Serves as both the shown and the recommended list. It leaves out the service with id 3, so
     * that service appears only in noShowList.
     */
    private static final String SHOWN = "[{\"id\":\"1\",\"serviceName\":\"社保查询\"},{\"id\":\"2\",\"serviceName\":\"公积金查询\"}]";

    @Test
    public void chosenServicesGoBackToTheHomeScreen() throws Exception {
        // 首页“更多服务”（HomeFragment 的 more）发出的 intent
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomMadeActivity.class)
                .putExtra("showList", SHOWN).putExtra("recommendList", SHOWN)
                .putExtra("noShowList", "[{\"id\":\"3\",\"serviceName\":\"违章查询\"}]")
                .putStringArrayListExtra("addList", new ArrayList<String>())
                .putStringArrayListExtra("deleteList", new ArrayList<String>());
        CustomMadeActivity screen = Robolectric.buildActivity(CustomMadeActivity.class, intent).setup().get();
        // The web view is found by the fixed id 100 rather than a layout resource id.
        WebView web = (WebView) screen.findViewById(100);
        LoginActivityTest.idle();
        // One idle pass runs first, so the page file reported by pageOf exists before it is
        // checked.
        assertTrue(InformationListActivityTest.pageOf(web).exists());

        InformationListActivityTest.bridge(web).exec("CustomMadePlugin", "getData", "crossCallback1", "{}");
        LoginActivityTest.idle();
        String script = shadowOf(web).getLastLoadedUrl();
        // The hidden service's name in the callback shows that getData returned noShowList
        // content, not only the shown list.
        assertTrue(script, script.startsWith("javascript:crossCallback1({") && script.contains("违章查询"));

        // 页面上删去公积金查询、加上违章查询后“完成”
        String shown = "[{\"id\":\"1\",\"serviceName\":\"社保查询\"},{\"id\":\"3\",\"serviceName\":\"违章查询\"}]";
        InformationListActivityTest.bridge(web).exec("CustomMadePlugin", "setData", "crossCallback2",
                "{\"deleteList\":[\"2\"],\"addList\":[\"3\"],\"showList\":" + shown + "}");
        LoginActivityTest.idle();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(screen.isFinishing());

        // The id lists come back as JSON arrays. showListJson must match the passed string
        // character for character.
        assertEquals("[\"3\"]", shadow.getResultIntent().getStringExtra("addListJson"));
        assertEquals("[\"2\"]", shadow.getResultIntent().getStringExtra("deleteListJson"));
        assertEquals(shown, shadow.getResultIntent().getStringExtra("showListJson"));
    }
}
