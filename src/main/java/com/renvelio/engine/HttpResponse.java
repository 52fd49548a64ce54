package com.renvelio.engine;

/**
 * The answer to an HttpRequestInfo; error is set when the request failed.
 */
public class HttpResponse {
	public HttpRequestInfo request;
	public int responseCode;
	public byte[] responseData;
	public Exception error = null;

	public HttpResponse(HttpRequestInfo request, int responseCode, byte[] responseData) {
		this.request = request;
		this.responseCode = responseCode;
		this.responseData = responseData;
	}
}
