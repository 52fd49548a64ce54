/* Stand-in for Play Games (com.google.android.gms.games): status codes of games calls; calls made
 * through a client that is not connected answer STATUS_CLIENT_RECONNECT_REQUIRED. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;

	private GamesStatusCodes() {
	}

	/** The status a call made now through this client gets. */
	public static Status statusFor(GoogleApiClient client) {
		return new Status(client != null && client.isConnected() ? STATUS_OK : STATUS_CLIENT_RECONNECT_REQUIRED);
	}
}
