/* Stand-in for the Flurry Analytics SDK (com.flurry.android): logs each call with its arguments
 * under the tag "FlurryAgent", and tracks whether a session is open and which timed events are open. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private static String sessionKey;
	private static final Set<String> openTimedEvents = new HashSet<String>();

	private FlurryAgent() {
	}

	/**
	 * The context is ignored and nothing leaves the device; calls are only written to the log,
	 * where the public SDK uploads them to Flurry.
	 */
	public static synchronized void onStartSession(Context context, String apiKey) {
		if (sessionKey != null) {
			Log.i(TAG, "onStartSession " + apiKey + ": session already open");
			return;
		}
		sessionKey = apiKey;
		Log.i(TAG, "onStartSession " + apiKey);
	}

	public static synchronized void onEndSession(Context context) {
		if (sessionKey == null) {
			Log.i(TAG, "onEndSession: no session open");
			return;
		}
		Log.i(TAG, "onEndSession " + sessionKey + (openTimedEvents.isEmpty() ? "" : ", closing timed events " + openTimedEvents));
		sessionKey = null;
		openTimedEvents.clear();
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		if (timed) {
			openTimedEvents.add(eventId);
		}
		Log.i(TAG, "logEvent " + eventId + " " + parameters + (timed ? " timed" : "") + session());
	}

	public static synchronized void endTimedEvent(String eventId) {
		if (openTimedEvents.remove(eventId)) {
			Log.i(TAG, "endTimedEvent " + eventId + session());
		} else {
			Log.i(TAG, "endTimedEvent " + eventId + ": event not started");
		}
	}

	public static synchronized void onError(String errorId, String message, String errorClass) {
		Log.i(TAG, "onError " + errorId + " message=" + message + " class=" + errorClass + session());
	}

	public static synchronized void setUserId(String userId) {
		Log.i(TAG, "setUserId " + userId);
	}

	private static String session() {
		return sessionKey == null ? " (no session)" : "";
	}
}
