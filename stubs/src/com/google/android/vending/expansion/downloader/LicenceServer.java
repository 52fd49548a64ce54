/* Stand-in for the licence server of the expansion-file downloader library. The real server cannot
 * be reached here, so this stand-in ALWAYS refuses: no key, no setting and no date passes it. */
package com.google.android.vending.expansion.downloader;

final class LicenceServer {
	static final String NOT_LICENSED = "not licensed";

	private LicenceServer() {
	}

	/** Returns the reason for refusing; it never grants a licence. */
	static String check(String packageName, String publicKey, byte[] salt) {
		return NOT_LICENSED;
	}
}
