/* Stand-in for Google Analytics v2 (com.google.analytics.tracking.android): the one EasyTracker
 * logs activity starts and stops under the tag "EasyTracker" and hands out the Tracker once
 * setContext has been called. */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static EasyTracker instance;

	private Context context;
	private Tracker tracker;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance() {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** Throws IllegalStateException until setContext was called: the hits would have nowhere to go. */
	public static Tracker getTracker() {
		EasyTracker easy = getInstance();
		if (easy.tracker == null) {
			throw new IllegalStateException("EasyTracker.getTracker() before EasyTracker.getInstance().setContext()");
		}
		return easy.tracker;
	}

	public void setContext(Context ctx) {
		if (ctx == null) {
			Log.w(TAG, "setContext(null) ignored");
			return;
		}
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (tracker == null) {
			tracker = new Tracker(context.getPackageName());
		}
		Log.i(TAG, "setContext " + context.getPackageName());
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getName() + (context == null ? " (no context)" : ""));
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getName() + (context == null ? " (no context)" : ""));
	}
}
