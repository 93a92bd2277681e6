/*
 * Reads the whole entity of a wrapped HTTP response into a string decoded as UTF-8. read() passes
 * the response's entity to readEntity and wraps any IOException in a NestedCodedException; a null
 * response gives null instead.
 */
package com.iflytek.pushclient.core.http.response;

import com.iflytek.pushclient.core.error.NestedCodedException;
import com.iflytek.pushclient.util.PushLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.CharArrayBuffer;

public class HttpResponseReader {
	private static Pattern entityPattern = Pattern.compile("&#([0-9]{3,5});");
	private final HttpResponse response;

	private String tag = "Response";

	public HttpResponseReader(HttpResponse response) {
		this.response = response;
	}

	private String readEntity(HttpEntity entity) throws IOException {
        String result = "";
        // A null entity throws IllegalArgumentException, which read() does not catch, so it
        // reaches the caller unchecked.
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        InputStream instream = entity.getContent();
        
        // A null stream gives the empty string.
        if (instream == null) {
            return result;
        }
        // The length must fit in an int because it sizes the buffer below.
        if (entity.getContentLength() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
        }
        int i = (int)entity.getContentLength();
        // A negative length means the size is unknown, so the buffer starts at 4096 chars and
        // grows as text is appended.
        if (i < 0) {
            i = 4096;
        }
        PushLog.warn(tag, i +" content length");
        Reader reader = new BufferedReader(
                new InputStreamReader(instream, "UTF-8"));
        CharArrayBuffer buffer = new CharArrayBuffer(i);
        try {
            char[] tmp = new char[1024];
            int l;
            // Copies 1024 chars per read until end of stream; the finally block closes the reader
            // even when a read fails.
            while((l = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } finally {
            reader.close();
        }
        return buffer.toString();
    }

	public String read() throws NestedCodedException {
		if (response == null) {
			return null;
		}
		String result = "";

		try {
			result = readEntity(response.getEntity());
		} catch (IOException e) {
			throw new NestedCodedException(e.getMessage(), e);

		}
		return result;
	}
}
