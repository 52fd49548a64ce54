/* Stand-in for Google Analytics v2 (com.google.analytics.tracking.android): logs each hit it is
 * sent, with its arguments, under the tag "Tracker". */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private static final String TAG = "Tracker";
	private final String appName;

	Tracker(String appName) {
		this.appName = appName;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "sendEvent category=" + category + " action=" + action + " label=" + label + " value=" + value + " app=" + appName);
	}

	public void sendTiming(String category, long intervalInMillis, String name, String label) {
		Log.i(TAG, "sendTiming category=" + category + " interval=" + intervalInMillis + " name=" + name + " label=" + label + " app=" + appName);
	}

	public void sendException(String description, boolean fatal) {
		Log.i(TAG, "sendException description=" + description + " fatal=" + fatal + " app=" + appName);
	}
}
