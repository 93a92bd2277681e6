/*
 * Sends multipart POSTs through a Volley queue that uses MultipartHurlStack. The target is an
 * in-process HttpServer that reads the whole body and replies with one line: the request's media
 * type and whether the file part and the text part arrived. The two listeners store the outcome in
 * the answer and error fields. waitForResult polls those fields while idling the main looper,
 * where Volley's default delivery posts results.
 */
package com.iflytek.mobilex.uniform.multipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.mobilex.volley.NoConnectionError;
import com.iflytek.mobilex.volley.Request;
import com.iflytek.mobilex.volley.Response;
import com.iflytek.mobilex.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;

/** Files and texts go up as one multipart POST through Volley; failures reach the caller as mobilex errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultipartStringRequestTest {

    private HttpServer server;
    private RequestQueue queue;
    /**
     * JUnit makes a new instance for each test, so answer and error start null; waitForResult
     * stops as soon as either one is set.
     */
    private String answer;
    private VolleyError error;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port, which the tests read back through getAddress. A backlog of 0
        // selects the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rest/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            // Reads until end of stream, so the part checks below see the whole body.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 so that the file's Chinese content can be found as
            // text.
            String text = body.toString("UTF-8");
            // 回答收到的内容类型和各部分是否齐全
            String reply = exchange.getRequestHeaders().getFirst("Content-Type").split(";")[0]
                    + " file=" + (text.contains("filename=\"a.txt\"") && text.contains("文件内容"))
                    + " name=" + text.contains("name=\"userName\"");
            // The byte length, not the character count, goes into sendResponseHeaders. For
            // example, "multipart/form-data file=true name=true" is sent with exactly as many
            // bytes as its UTF-8 form has.
            byte[] out = reply.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // newRequestQueue also starts the queue's dispatcher threads. tearDown stops them before
        // it stops the server.
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new MultipartHurlStack());
    }

    @After
    public void tearDown() {
        queue.stop();
        server.stop(0);
    }

    private MultipartStringRequest request(String url) {
        return new MultipartStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        answer = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        error = e;
                    }
                });
    }

    private void waitForResult() throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds. Idling is needed because
        // Robolectric runs the main looper, where responses are delivered, only when asked to.
        for (int i = 0; i < 500 && answer == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void uploadsFilesAndTextsAsOneMultipartPost() throws Exception {
        // The name a.txt and the content written here are exactly what the server's filename and
        // body checks look for.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("文件内容".getBytes("UTF-8"));
        }
        MultipartStringRequest request = request("http://127.0.0.1:" + server.getAddress().getPort() + "/rest/upload");
        // The key is the form field name, and each key maps to a list of files.
        request.getFileParams().put("file", Collections.singletonList(file));
        request.getTextParams().put("userName", "zhangsan");

        queue.add(request);
        waitForResult();

        assertNull(error);
        // Only the media type is echoed, since the split on ';' drops the boundary parameter. Both
        // part checks must be true.
        assertEquals("multipart/form-data file=true name=true", answer);
    }

    @Test
    public void unreachableServerIsReportedAsNoConnection() throws Exception {
        int port;
        // The socket is closed when the try block ends, so the port is free but nothing is
        // listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        queue.add(request("http://127.0.0.1:" + port + "/rest/upload"));
        waitForResult();

        assertNull(answer);
        assertTrue(String.valueOf(error), error instanceof NoConnectionError);
    }
}
