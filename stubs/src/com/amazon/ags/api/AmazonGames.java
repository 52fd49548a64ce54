/* Stand-in for Amazon GameCircle (com.amazon.ags.api): the games client as the app sees it. */
package com.amazon.ags.api;

public interface AmazonGames {
	boolean isReady();

	void initializeJni();
}
