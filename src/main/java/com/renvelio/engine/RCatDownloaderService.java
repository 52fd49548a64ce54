package com.renvelio.engine;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * Expansion file download service started by RCatDownloaderGameActivity. No licensing key is set,
 * so the licence check refuses and nothing is downloaded.
 */
public class RCatDownloaderService extends DownloaderService {
	// Empty: no licensing public key is provided.
	private static final String BASE64_PUBLIC_KEY = "";
	private static final byte[] SALT = new byte[] { 7, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84 };

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}
}
