/* Stand-in for the Facebook SDK 3.x (com.facebook): ties the active Session to an activity's lifecycle.
 * onCreate makes sure an active session exists (a new CREATED one when none is active). */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(activity);
			Session.setActiveSession(session);
		}
		// Later state changes without a request callback (e.g. close) reach this callback.
		session.attachCallback(callback);
	}

	public void onResume() {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onSaveInstanceState(Bundle outState) {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
}
