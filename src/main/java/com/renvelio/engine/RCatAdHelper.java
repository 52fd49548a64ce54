package com.renvelio.engine;

import android.app.Activity;
import android.util.Log;

import com.applifier.android.discovery.ApplifierView;
import com.applifier.android.discovery.IApplifierViewListener;

/**
 * Applifier ads: the activity given to onCreate must implement IApplifierViewListener and is told
 * when each prepared ad is ready; it then calls the matching show method.
 */
public class RCatAdHelper {
	private static final String TAG = "RCatAdHelper";
	private static final String APPLIFIER_ID = "YOUR_APPLIFIER_ID";

	private static ApplifierView adView;

	public static void onCreate(Activity activity) {
		adView = new ApplifierView(activity, APPLIFIER_ID);
		adView.setViewListener((IApplifierViewListener) activity);
	}

	public static void onResume(Activity activity) {
		if (adView == null) {
			Log.e(TAG, "onResume before onCreate");
			return;
		}
		adView.prepareFeaturedGames();
		adView.prepareInterstitial();
	}

	public static void showFeaturedGames() {
		if (adView != null) {
			adView.showFeaturedGames();
		}
	}

	public static void showInterstitial() {
		if (adView != null) {
			adView.showInterstitial();
		}
	}
}
