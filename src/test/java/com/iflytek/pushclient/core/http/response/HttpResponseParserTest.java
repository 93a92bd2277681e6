package com.iflytek.pushclient.core.http.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/** Frames of the long connection: an 'A' ack, or a status line, headers and a Content-Length body. */
public class HttpResponseParserTest {

    /** Hands out at most one byte per read, as a slow socket does. */
    private static InputStream trickle(String text) throws IOException {
        return new ByteArrayInputStream(text.getBytes("UTF-8")) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // One byte per read forces the parser to keep reading until Content-Length bytes
                // have arrived.
                return super.read(b, off, Math.min(len, 1));
            }
        };
    }

    @Test
    public void bodyArrivingInPiecesIsReadWhole() throws IOException {
        // One stream holds an 'A' ack followed by a full frame. Each parse must take only its own
        // bytes.
        InputStream in = trickle("AXPUSH/1.0 200 OK\r\nContent-Length: 5\r\n\r\nhello");
        assertTrue(HttpResponseParser.parse(in).isAck());
        assertArrayEquals("hello".getBytes("UTF-8"), HttpResponseParser.parse(in).getBody());
    }

    /**
     * The timeout fails the test after 5 s instead of letting a parser that waits on a closed
     * stream hang.
     */
    @Test(expected = IOException.class, timeout = 5000)
    public void connectionClosedInsideAHeaderFails() throws IOException {
        // The stream ends in the middle of a header line.
        HttpResponseParser.parse(trickle("XPUSH/1.0 200 OK\r\nContent-Le"));
    }
}
