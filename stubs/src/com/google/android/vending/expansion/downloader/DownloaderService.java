/* Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader):
 * on its start intent the service runs the licence check (always refused here, see LicenceServer),
 * logs the refusal under the tag "DownloaderService" and stops without downloading. */
package com.google.android.vending.expansion.downloader;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

public abstract class DownloaderService extends IntentService {
	private static final String TAG = "DownloaderService";
	public static final String EXTRA_PENDING_INTENT = "com.google.android.vending.expansion.downloader.EXTRA_PENDING_INTENT";

	public DownloaderService() {
		super("DownloaderService");
	}

	/** The app's licensing public key (base64). */
	public abstract String getPublicKey();

	/** Salt for obfuscating the stored licence answer. */
	public abstract byte[] getSALT();

	/** Public (not protected) so tests can hand it an intent directly. */
	@Override
	public void onHandleIntent(Intent intent) {
		PendingIntent client = intent == null ? null : (PendingIntent) intent.getParcelableExtra(EXTRA_PENDING_INTENT);
		Log.d(TAG, "start " + getClass().getName() + (client == null ? " without" : " with") + " notification intent");
		String publicKey = getPublicKey();
		byte[] salt = getSALT();
		String refusal = LicenceServer.check(getPackageName(), publicKey, salt);
		if (refusal != null) {
			Log.e(TAG, "licence check refused: " + refusal);
			stopSelf();
			return;
		}
		// Unreachable with the stand-in licence server: nothing is ever downloaded.
		Log.e(TAG, "licence granted but downloading is not available");
		stopSelf();
	}
}
