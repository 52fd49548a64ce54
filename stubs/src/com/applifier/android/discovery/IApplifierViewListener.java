/* Stand-in for the Applifier discovery ads SDK (com.applifier.android.discovery): ad readiness callbacks. */
package com.applifier.android.discovery;

public interface IApplifierViewListener {
	void onAnimatedReady();
	void onBannerReady();
	void onCustomInterstitialReady();
	void onFeaturedGamesReady();
	void onInterstitialReady();
}
