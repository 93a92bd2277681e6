/*
 * Drives the download plugin from a test web page against a local HTTP server that serves a
 * 20000-byte guide.pdf, a 40000-byte slow.zip and a 404 for any other path under /files/. The
 * page's exec returns before the download thread answers, so finalAnswer polls the page's last
 * script, idling the main looper, until the callback's last call appears. The shared latch lets
 * the second test hold slow.zip half-sent until the page has registered its listener, so the
 * listener attaches to a transfer still in progress.
 */
package com.iflytek.croods.cross.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.iflytek.mobilex.hybrid.base.WebTestActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTest {

    /**
     * Counted down only by startedDownloadReportsToTheListener after it registers the listener;
     * JUnit builds a new test instance per method, so each test starts with a closed latch.
     */
    private final CountDownLatch listening = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // slow.zip declares all 40000 bytes in its headers, so the client keeps waiting
                // for the rest after the first 20000.
                if (exchange.getRequestURI().getPath().endsWith("slow.zip")) {
                    // 先发一半，等页面开始监听后再发另一半
                    exchange.sendResponseHeaders(200, 40000);
                    OutputStream out = exchange.getResponseBody();
                    out.write(new byte[20000]);
                    out.flush();
                    try {
                        // Bounded at 10 s so a listener that never registers cannot hold the
                        // server thread forever.
                        listening.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // 继续发送
                    }
                    out.write(new byte[20000]);
                    out.close();
                } else if (exchange.getRequestURI().getPath().endsWith("guide.pdf")) {
                    byte[] body = new byte[20000];
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                } else {
                    // A length of -1 sends headers with no body, so the plugin sees a bare 404 for
                    // missing.pdf.
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        // Ends with a slash because the tests append the file name directly.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once; the next test binds a new port in startServer.
        server.stop(0);
    }

    /** Waits (at most 10 s) for the download thread's answer to the callback with keepCallback false. */
    private static String finalAnswer(WebTestActivity screen, String callback) throws InterruptedException {
        // Deadline of 10000 ms; on timeout the last script is returned anyway and the caller's
        // assertion shows it.
        long end = System.currentTimeMillis() + 10000;
        String script;
        // Loops past progress answers: only a script for the named callback ending in ",false);",
        // such as "javascript:onDownload({...},10000,\"\",false);", ends the wait. The sleep gives
        // the download thread time to queue its answer, and idle runs it.
        do {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            script = screen.lastScript();
        } while (!(script.startsWith("javascript:" + callback + "(") && script.endsWith(",false);")) && System.currentTimeMillis() < end);
        return script;
    }

    @Test
    public void pageDownloadsAFileAndGetsItsPath() throws Exception {
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("DownloadPlugin", "download", "onDownload", "{\"url\":\"" + base + "guide.pdf\"}");
        String answer = finalAnswer(screen, "onDownload");
        assertTrue(answer, answer.startsWith("javascript:onDownload({") && answer.endsWith(",10000,\"\",false);"));
        // Cuts out the JSON object, from just after "javascript:onDownload(" to the "}" before the
        // first "},10000"; this assumes the payload itself holds no such text.
        JSONObject result = new JSONObject(answer.substring("javascript:onDownload(".length(), answer.indexOf("},10000") + 1));
        assertEquals(20000, result.getLong("currentSize"));
        // The file on disk must hold all 20000 bytes, not just the reported size.
        assertEquals(20000, new File(result.getString("filePath")).length());
        assertTrue(result.getString("filePath").endsWith("/download/guide.pdf"));

        screen.exec("DownloadPlugin", "download", "onMissing", "{\"url\":\"" + base + "missing.pdf\"}");
        // The expected message holds the URL with each "/" written as "\/", as it reaches the
        // page.
        assertEquals("javascript:onMissing(null,70026,\"链接" + base.replace("/", "\\/") + "missing.pdf不可用\",false);",
                finalAnswer(screen, "onMissing"));
    }

    @Test
    public void startedDownloadReportsToTheListener() throws Exception {
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("DownloadPlugin", "start", "onStart", "{\"url\":\"" + base + "slow.zip\"}");
        // start answers once with no payload, while the file is still only half sent.
        assertEquals("javascript:onStart(null,10000,\"\",false);", finalAnswer(screen, "onStart"));

        screen.exec("DownloadPlugin", "listener", "onListen", "{}");
        // Released only after the listener is registered, so the server sends the second half to a
        // download that is being watched.
        listening.countDown();
        String answer = finalAnswer(screen, "onListen");
        assertTrue(answer, answer.startsWith("javascript:onListen({") && answer.endsWith(",10000,\"\",false);"));
        // The listener's final answer reports all 40000 bytes.
        assertEquals(40000, new JSONObject(answer.substring("javascript:onListen(".length(), answer.indexOf("},10000") + 1))
                .getLong("currentSize"));
    }
}
