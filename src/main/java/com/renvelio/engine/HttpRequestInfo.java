package com.renvelio.engine;

import java.util.HashMap;

/**
 * One request of RCatHttpHelper: the engine's request id comes back with the answer.
 */
public class HttpRequestInfo {
	public String url;
	public int requestId;
	public boolean isSync;
	public int timeoutSeconds;
	public byte[] postData;
	public HashMap<String, Object> headers;

	public HttpRequestInfo(String url, int requestId, boolean isSync, int timeoutSeconds, byte[] postData, HashMap<String, Object> headers) {
		this.url = url;
		this.requestId = requestId;
		this.isSync = isSync;
		this.timeoutSeconds = timeoutSeconds;
		this.postData = postData;
		this.headers = headers;
	}
}
