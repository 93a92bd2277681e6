package com.iflytek.mobilex.plugin.uniform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.MServer;

@RunWith(RobolectricTestRunner.class)
public class PluginUniformTest {

    private static MServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MServer.start(0);
        System.setProperty("cip.server", "http://127.0.0.1:" + server.getPort() + "/mserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void pageRequestReachesTheServerAndItsAnswerComesBack() throws Exception {
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        // 下级区域（区县）
        screen.exec("RoutePlugin", "request", "onAreas", "{\"m\":\"04957090137b427fba244b475a95d88d\",\"p\":{\"pcode\":\"\"}}");
        long end = System.currentTimeMillis() + 10000;
        String answer;
        do {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            answer = screen.lastScript();
        } while (!answer.startsWith("javascript:onAreas") && System.currentTimeMillis() < end);
        assertTrue(answer, answer.startsWith("javascript:onAreas({") && answer.endsWith("},10000,\"\",false);"));
        JSONObject later = new JSONObject(answer.substring("javascript:onAreas(".length(), answer.indexOf("},10000") + 1));
        assertEquals("04957090137b427fba244b475a95d88d", later.getString("method"));
        JSONObject result = new JSONObject(later.getString("result"));
        assertTrue(result.toString(), new JSONArray(result.getString("data")).length() > 0);

        screen.exec("RoutePlugin", "request", "onAreas", "{\"p\":{}}");
        assertEquals("javascript:onAreas(null,20004,\"缺少参数m\",false);", screen.lastScript());
    }
}
