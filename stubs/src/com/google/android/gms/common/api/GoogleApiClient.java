/* Stand-in for Google Play services (com.google.android.gms.common.api): a client that connects on
 * the main looper (tag "GoogleApiClient"); the connection is made when the posted step runs, and a
 * disconnect before then cancels it. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleApiClient {
	private static final String TAG = "GoogleApiClient";

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/**
	 * The public Builder also offers addApi and scopes; this one has neither.
	 */
	public static class Builder {
		private final Context context;
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting;
	private boolean connected;

	private GoogleApiClient(Builder b) {
		context = b.context;
		callbacks = b.callbacks;
		failedListener = b.failedListener;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connecting || connected) {
			return;
		}
		connecting = true;
		Log.d(TAG, "connect");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				// No service is bound here, unlike the public client; the outcome rests on the
				// availability check alone, which in these classes reports success.
				int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
				if (code != ConnectionResult.SUCCESS) {
					Log.d(TAG, "connection failed " + code);
					if (failedListener != null) {
						failedListener.onConnectionFailed(new ConnectionResult(code));
					}
					return;
				}
				connected = true;
				Log.d(TAG, "connected");
				if (callbacks != null) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		Log.d(TAG, "disconnect");
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
