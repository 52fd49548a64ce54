/*
 * Stand-in for Amazon GameCircle (com.amazon.ags.api): the games client. There is no service to
 * bind, so the client connects to nothing: it turns ready on the main looper, right before the
 * callback's onServiceReady() runs. Achievements and leaderboards are not offered.
 */
package com.amazon.ags.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.EnumSet;

public class AmazonGamesClient implements AmazonGames {

	private static final String TAG = "AmazonGamesClient";

	private final Application application;
	private final EnumSet<AmazonGamesFeature> features;
	private AmazonGamesStatus status = AmazonGamesStatus.INITIALIZING;
	private boolean jniInitialized;

	private AmazonGamesClient(Application application, EnumSet<AmazonGamesFeature> features) {
		this.application = application;
		this.features = features == null ? EnumSet.noneOf(AmazonGamesFeature.class) : EnumSet.copyOf(features);
	}

	public static AmazonGamesClient initialize(Application application, final AmazonGamesCallback callback,
			EnumSet<AmazonGamesFeature> features) {
		final AmazonGamesClient client = new AmazonGamesClient(application, features);
		Log.d(TAG, "initialize with " + client.features);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				client.status = AmazonGamesStatus.SERVICE_CONNECTED;
				Log.d(TAG, "service ready");
				if (callback != null)
					callback.onServiceReady();
			}
		});
		return client;
	}

	public AmazonGamesStatus getStatus() { return status; }

	@Override
	public boolean isReady() { return status == AmazonGamesStatus.SERVICE_CONNECTED; }

	// There is no native GameCircle layer to hook up; this only records that the app asked.
	@Override
	public void initializeJni() {
		if (!isReady())
			throw new IllegalStateException("GameCircle client is not ready");
		jniInitialized = true;
		Log.d(TAG, "initializeJni for " + (application == null ? "no application" : application.getPackageName()));
	}

	public boolean isJniInitialized() { return jniInitialized; }
}
