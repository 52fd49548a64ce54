/* Stand-in for the Applifier discovery ads SDK (com.applifier.android.discovery): prepare* reports
 * the ad ready on the main looper; show* logs what it shows (tag "ApplifierView") and shows it only
 * when prepared, each prepare allowing one show. */
package com.applifier.android.discovery;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ApplifierView {
	private static final String TAG = "ApplifierView";

	private final String applifierId;
	private IApplifierViewListener listener;
	private int featuredGamesPrepared;
	private int interstitialsPrepared;

	public ApplifierView(Activity activity, String applifierId) {
		this.applifierId = applifierId;
		Log.d(TAG, "created for " + applifierId + " in " + activity.getClass().getName());
	}

	public void setViewListener(IApplifierViewListener listener) {
		this.listener = listener;
	}

	public void prepareFeaturedGames() {
		featuredGamesPrepared++;
		Log.d(TAG, "prepareFeaturedGames");
		final IApplifierViewListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() { l.onFeaturedGamesReady(); }
			});
		}
	}

	public void prepareInterstitial() {
		interstitialsPrepared++;
		Log.d(TAG, "prepareInterstitial");
		final IApplifierViewListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() { l.onInterstitialReady(); }
			});
		}
	}

	/** Returns whether the featured games were shown. */
	public boolean showFeaturedGames() {
		boolean shown = featuredGamesPrepared > 0;
		if (shown) featuredGamesPrepared--;
		Log.d(TAG, "showFeaturedGames " + (shown ? "shown" : "not shown: not prepared") + " (" + applifierId + ")");
		return shown;
	}

	/** Returns whether the interstitial was shown. */
	public boolean showInterstitial() {
		boolean shown = interstitialsPrepared > 0;
		if (shown) interstitialsPrepared--;
		Log.d(TAG, "showInterstitial " + (shown ? "shown" : "not shown: not prepared") + " (" + applifierId + ")");
		return shown;
	}
}
