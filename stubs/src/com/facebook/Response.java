/* Stand-in for the Facebook SDK 3.x (com.facebook): the answer to a graph Request (a graph object or an error). */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final String request;
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(String request, GraphObject graphObject, FacebookRequestError error) {
		this.request = request;
		this.graphObject = graphObject;
		this.error = error;
	}

	public final GraphObject getGraphObject() {
		return graphObject;
	}

	public final FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "{Response: request: " + request + ", graphObject: "
				+ (graphObject == null ? null : graphObject.getInnerJSONObject()) + ", error: " + error + "}";
	}
}
