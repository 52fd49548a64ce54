/* Stand-in for Amazon GameCircle (com.amazon.ags.api): state of the games service connection. */
package com.amazon.ags.api;

public enum AmazonGamesStatus {
	INITIALIZING, SERVICE_CONNECTED, SERVICE_NOT_AVAILABLE
}
