/*
 * Holds a parsed HTTP response: status line, header map and raw body, all set only by the
 * constructor, plus an ack flag set separately; only the body and the ack flag can be read back.
 */
package com.iflytek.pushclient.core.http.response;

import java.util.Map;

public class ParsedResponse {
	private final String tag = "HttpResponse";
	
	private String statusLine;
	private Map<String, String> headers;
	private byte[] body;
	private boolean ack;

	public ParsedResponse() {
		
	}
	
	public ParsedResponse(String statusLine, Map<String, String> headers,
			byte[] body) {
		super();
		this.statusLine = statusLine;
		this.headers = headers;
		this.body = body;
	}

	public void setAck(boolean ack) {
		this.ack = ack;
	}
	
	public byte[] getBody() {
		return body;
	}

	public boolean isAck() {
		return ack;
	} 
	
	
}
