/* Stand-in for Amazon GameCircle (com.amazon.ags.api): tells the app whether the service came up. */
package com.amazon.ags.api;

public interface AmazonGamesCallback {
	void onServiceReady();

	void onServiceNotReady(AmazonGamesStatus reason);
}
