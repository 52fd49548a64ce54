/* Stand-in for Play Games events (com.google.android.gms.games): counts kept in memory for the
 * process; increments through a disconnected client are dropped (tag "GamesEvents"). */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Events {
	private static final String TAG = "GamesEvents";

	private final Map<String, Long> counts = new HashMap<String, Long>();

	Events() {
	}

	public synchronized void increment(GoogleApiClient client, String eventId, int incrementAmount) {
		if (client == null || !client.isConnected() || incrementAmount <= 0) {
			Log.w(TAG, "increment dropped " + eventId + " " + incrementAmount);
			return;
		}
		Long old = counts.get(eventId);
		long value = (old != null ? old : 0L) + incrementAmount;
		counts.put(eventId, value);
		Log.d(TAG, "event " + eventId + " = " + value);
	}
}
