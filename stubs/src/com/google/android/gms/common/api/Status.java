/* Stand-in for Google Play services (com.google.android.gms.common.api): a status code, 0 meaning
 * success (the games codes are in GamesStatusCodes). */
package com.google.android.gms.common.api;

public class Status implements Result {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public boolean isSuccess() {
		return statusCode == 0;
	}

	@Override
	public Status getStatus() {
		return this;
	}
}
