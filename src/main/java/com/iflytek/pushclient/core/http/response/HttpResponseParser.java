/*
 * Reads one message from a byte stream, either a lone acknowledgement byte or an HTTP-style
 * response with status line, headers and body. parse reads the first byte to pick the case, then
 * calls readStatusLine, readHeaders (built on readLine) and readBody in that order on the same
 * stream, so each must stop exactly after what it consumed. Lines end at a carriage return, and
 * the following byte is dropped unchecked.
 */
package com.iflytek.pushclient.core.http.response;

import com.iflytek.pushclient.util.PushLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpResponseParser {

	private static final String tag = "HttpResponseParser";
	private static final byte[] crlf = { 13, 10 };

	public static ParsedResponse parse(InputStream stream) throws IOException {
		PushLog.warn(tag, "readResponse");

		int b = stream.read();
		PushLog.warn(tag, "readResponse | " + (byte) b);
		// A zero first byte or end of stream is treated as a failed read, not an empty message.
		if (b == 0 || b == -1) {
			PushLog.warn(tag, "readResponse | b = 0 or -1, it's exception");
			throw new IOException("the reader return -1");
		}

		String statusLine;
		Map<String, String> headers;
		byte[] body;

		ParsedResponse response;
		// a single 'A' byte is an acknowledgement packet without headers or body
		if (b == 65) {
			PushLog.warn(tag, "readResponse | packet: A");
			response = new ParsedResponse();
			response.setAck(true);
			return response;
		}

		// The first byte is already consumed, so it is handed over to become the status line's
		// first character.
		statusLine = readStatusLine(stream, b);
		PushLog.warn(tag, "readResponse | statusLine = " + statusLine);
		headers = readHeaders(stream);
		// The lookup is case-sensitive; a missing header makes Integer.valueOf throw
		// NumberFormatException.
		int contentLength = Integer.valueOf(headers.get("Content-Length"));
		PushLog.warn(tag, "readResponse | contentLength = " + contentLength);
		body = readBody(stream, contentLength);
		PushLog.warn(tag, "readResponse | body = " + new String(body));
		response = new ParsedResponse(statusLine, headers, body);

		return response;
	}

	private static byte[] readBody(InputStream stream, int contentLength)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(contentLength);

		byte[] temp = new byte[contentLength];
		// readFully blocks until exactly contentLength bytes arrive and throws EOFException if the
		// stream ends first.
		new DataInputStream(stream).readFully(temp);
		int len = temp.length;
		if (len == -1) {
			PushLog.warn(tag,
					"readResponseBody | len = -1, it's exception");
			throw new IOException("the reader return -1");
		}
		bos.write(temp, 0, len);

		return bos.toByteArray();
	}

	private static String readStatusLine(InputStream stream, int b)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(b);
		while ((b = stream.read()) != 13) {
			if (b == -1) throw new IOException("the reader return -1");
			bos.write(b);
		}
		// Drops the byte after the carriage return, normally the line feed.
		stream.read();
		String line = bos.toString();

		return line;
	}

	private static Map<String, String> readHeaders(InputStream stream)
			throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		String line;
		// An empty line ends the header block, leaving the stream at the body's first byte.
		while (!"".equals((line = readLine(stream)))) {
			String[] keyValue = line.split(": ");
			// For "Content-Length: 12" the key is "Content-Length" and the value "12"; a line
			// without ": " throws ArrayIndexOutOfBoundsException, and a repeated key keeps the
			// last value.
			headers.put(keyValue[0], keyValue[1]);
		}
		return headers;
	}

	private static String readLine(InputStream stream) throws IOException {
		int b;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((b = stream.read()) != 13) {
			if (b == -1) throw new IOException("the reader return -1");
			bos.write(b);
		}
		stream.read();
		String line = bos.toString();
		PushLog.warn(tag, "readLine | " + line);
		return line;
	}

}
