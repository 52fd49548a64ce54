package com.renvelio.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Owns the Play Games api client of one activity and turns its connection events into sign-in
 * results for a GameHelperListener.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "GameHelper";

	public static final int CLIENT_GAMES = 0x01;
	/** Request code of the sign-in screen; its result comes back through onActivityResult. */
	static final int RC_SIGN_IN = 9001;

	public interface GameHelperListener {
		void onSignInSucceeded();
		void onSignInFailed();
	}

	private Activity mActivity;
	private final int mClientsToUse;
	private boolean mDebugLog = false;
	private boolean mConnectOnStart = true;
	private GoogleApiClient mApiClient = null;
	private GameHelperListener mListener = null;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mClientsToUse = clientsToUse;
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	private void debugLog(String message) {
		if (mDebugLog) Log.d(TAG, message);
	}

	/** Builds the api client; may be called once only. */
	public void setup(GameHelperListener listener) {
		if (mApiClient != null) {
			throw new IllegalStateException("GameHelper: setup() called twice");
		}
		debugLog("setup, clients " + mClientsToUse);
		mListener = listener;
		mApiClient = new GoogleApiClient.Builder(mActivity, this, this).build();
	}

	public void setConnectOnStart(boolean connectOnStart) {
		mConnectOnStart = connectOnStart;
	}

	public GoogleApiClient getApiClient() {
		if (mApiClient == null) {
			throw new IllegalStateException("GameHelper: setup() was not called");
		}
		return mApiClient;
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		debugLog("onStart, connect on start " + mConnectOnStart);
		if (mConnectOnStart) {
			getApiClient().connect();
		}
	}

	public void onStop() {
		getApiClient().disconnect();
	}

	/** Only RC_SIGN_IN is ours: RESULT_OK connects again, anything else is a failed sign-in. */
	public void onActivityResult(int request, int response, Intent data) {
		if (request == RC_SIGN_IN) {
			debugLog("sign-in screen answered " + response);
			if (response == Activity.RESULT_OK) {
				getApiClient().connect();
			} else {
				notifyListener(false);
			}
		}
	}

	public boolean isSignedIn() {
		return mApiClient != null && mApiClient.isConnected();
	}

	/** Already signed in reports success again at once; from now on each start connects. */
	public void beginUserInitiatedSignIn() {
		debugLog("beginUserInitiatedSignIn");
		mConnectOnStart = true;
		if (isSignedIn()) {
			notifyListener(true);
		} else {
			getApiClient().connect();
		}
	}

	/** Signs out and no longer connects on start. */
	public void signOut() {
		mConnectOnStart = false;
		if (isSignedIn()) {
			debugLog("signOut");
			Games.signOut(mApiClient);
			mApiClient.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		notifyListener(true);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		debugLog("connection suspended " + cause + ", reconnecting");
		mApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("connection failed " + result.getErrorCode());
		notifyListener(false);
	}

	private void notifyListener(boolean success) {
		debugLog(success ? "sign-in succeeded" : "sign-in failed");
		if (mListener != null && success) {
			mListener.onSignInSucceeded();
		} else if (mListener != null) {
			mListener.onSignInFailed();
		}
	}
}
