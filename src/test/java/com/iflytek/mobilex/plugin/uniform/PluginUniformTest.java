/*
 * Runs RoutePlugin's "request" action on a WebTestActivity against a local MServer and reads the
 * script the page is called back with. The MServer is started once for the whole class, and its
 * URL reaches the client through the cip.server system property.
 */
package com.iflytek.mobilex.plugin.uniform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.mobilex.hybrid.base.WebTestActivity;
import com.iflytek.mobilex.uniform.ServerAPI;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import server.MServer;

/** RoutePlugin "request": a page's server call reaches the mserver stand-in and the answer goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class PluginUniformTest {

    private static MServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MServer.start(0);
        // Set in @BeforeClass, before any test starts a screen. The URL is built from getPort, so
        // it names the port the server actually took.
        System.setProperty("cip.server", "http://127.0.0.1:" + server.getPort() + "/mserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String answer(WebTestActivity screen, String args) throws Exception {
        screen.exec("RoutePlugin", "request", "onAnswer", args);
        // Polls up to 500 times with 20 ms sleeps, about 10 seconds in all, until the last script
        // starts with the onAnswer call. The last loaded script is returned either way, so a
        // timeout shows up in the assertion message.
        for (int i = 0; i < 500 && !screen.lastScript().startsWith("javascript:onAnswer("); i++) {
            Thread.sleep(20);
            // Idling runs whatever the plugin posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen.lastScript();
    }

    @Test
    public void pageRequestGetsTheServersAnswer() throws Exception {
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        String script = answer(screen, "{\"m\":\"04957090137b427fba244b475a95d88d\",\"p\":{\"pcode\":\"360502000000\"}}");

        assertTrue(script, script.contains("城南街道") && script.contains("城北街道") && !script.contains("分宜镇"));
    }

    @Test
    public void unreachableServerGives40001() throws Exception {
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);
        // A port that is bound and then closed at once is free, so a connection to it is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        ServerAPI.getInstance().init(screen, "http://127.0.0.1:" + closedPort + "/mserver", true);

        String script = answer(screen, "{\"m\":\"04957090137b427fba244b475a95d88d\",\"p\":{}}");

        // The callback must receive null as its first argument and 40001 as its second.
        assertTrue(script, script.startsWith("javascript:onAnswer(null,40001,"));
    }
}
