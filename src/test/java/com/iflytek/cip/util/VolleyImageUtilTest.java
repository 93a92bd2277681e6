/*
 * Points ConfigUtil.PORTAL_IP at a local endpoint, sends one VolleyImageUtil request and reads the
 * SoapResult from the ImageData its Handler receives. The JDK HttpServer answers either with a 500
 * or with an empty JSON object. A port that was bound and then closed gives a refused connection.
 * Each case must yield its own error code.
 */
package com.iflytek.cip.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cip.application.CIPApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

/** A failed portal request tells the screen why: server fault and unreachable server get their own codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class VolleyImageUtilTest {

    /**
     * Swaps the global portal address for one request and restores it in finally, so a failed wait
     * does not leak the address into later tests.
     */
    private String errorCodeFrom(String portalUrl) throws InterruptedException {
        String saved = ConfigUtil.PORTAL_IP;
        ConfigUtil.PORTAL_IP = portalUrl;
        // A one-element array lets the anonymous Handler store the result that this method
        // returns.
        final SoapResult[] result = new SoapResult[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = ((ImageData) msg.obj).getResult();
            }
        };
        try {
            // The form is null and the strings are empty; the request is aimed only through
            // PORTAL_IP, set above.
            new VolleyImageUtil(RuntimeEnvironment.getApplication(), "", null, handler, 0x1001, 1, false, "",
                    null, null, null).sendRequest();
            // Polls up to 500 times, sleeping 10 ms and draining the main looper each time so the
            // handler can run. If nothing arrives, result[0] stays null and the getErrorCode call
            // below fails.
            for (int i = 0; i < 500 && result[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            ConfigUtil.PORTAL_IP = saved;
        }
        return result[0].getErrorCode();
    }

    @Test
    public void serverFaultAndUnreachableServerGetTheirOwnCodes() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rest/portal", exchange -> {
            byte[] body = "error".getBytes("UTF-8");
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // A 500 status with a plain-text body must map to 100001.
            assertEquals("100001", errorCodeFrom("http://127.0.0.1:" + server.getAddress().getPort() + "/rest/portal"));
        } finally {
            server.stop(0);
        }

        int closedPort;
        // Binding and then closing a ServerSocket leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        assertEquals("100002", errorCodeFrom("http://127.0.0.1:" + closedPort + "/rest/portal"));
    }

    @Test
    public void emptyAnswerGetsTheUnknownErrorCode() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rest/portal", exchange -> {
            // A 200 answer holding only {} must map to 100000.
            byte[] body = "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertEquals("100000", errorCodeFrom("http://127.0.0.1:" + server.getAddress().getPort() + "/rest/portal"));
        } finally {
            server.stop(0);
        }
    }
}
