/* Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): answer to a user id request. */
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {

	public enum GetUserIdRequestStatus { SUCCESSFUL, FAILED }

	private final String requestId;
	private final String userId;
	private final GetUserIdRequestStatus status;

	public GetUserIdResponse(String requestId, GetUserIdRequestStatus status, String userId) {
		this.requestId = requestId;
		this.status = status;
		this.userId = userId;
	}

	public String getRequestId() { return requestId; }
	public String getUserId() { return userId; }
	public GetUserIdRequestStatus getUserIdRequestStatus() { return status; }
}
