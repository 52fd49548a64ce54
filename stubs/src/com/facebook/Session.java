/* Stand-in for the Facebook SDK 3.x (com.facebook): a local sign-in session. Opening grants the asked
 * permissions at once with a fresh token, keeps both in the app's SharedPreferences (the cache that
 * openActiveSessionFromCache restores) and posts each state change to the main looper. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Session {
	private static final String PREFS = "com.facebook.SessionCache";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_PERMISSIONS = "permissions";

	private static Session activeSession;

	private final Context context;
	private SessionState state = SessionState.CREATED;
	private List<String> permissions = new ArrayList<String>();
	private String accessToken;
	private StatusCallback callback;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;
		private List<String> permissions = new ArrayList<String>();

		/**
		 * The activity is ignored here, whereas the public SDK starts its login activity from it.
		 */
		public OpenRequest(Activity activity) {}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;
		private StatusCallback callback;

		/**
		 * The activity is ignored here, whereas the public SDK shows its permission prompt from
		 * it.
		 */
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	Session(Context context) {
		this.context = context;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Restores an opened session from what an earlier open cached, or returns null when nothing is cached. */
	public static Session openActiveSessionFromCache(Context context) {
		if (context == null || !prefs(context).contains(KEY_TOKEN)) {
			return null;
		}
		Session session = new Session(context);
		session.permissions = cachedPermissions(context);
		session.accessToken = prefs(context).getString(KEY_TOKEN, null);
		session.state = SessionState.OPENED;
		activeSession = session;
		return session;
	}

	/** Opens a new active session with the cached permissions (none if nothing is cached). Without
	 * login UI a session opens only when a cache exists; otherwise null is returned. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (!allowLoginUI && !prefs(activity).contains(KEY_TOKEN)) {
			return null;
		}
		// Unlike the public SDK, which shows a login dialog when allowed, this opens at once with
		// the cached permissions and no user step.
		Session session = new Session(activity);
		activeSession = session;
		session.open(cachedPermissions(activity), callback);
		return session;
	}

	public final void openForPublish(OpenRequest openRequest) {
		if (state != SessionState.CREATED) {
			throw new UnsupportedOperationException("Session: cannot open a session in state " + state);
		}
		open(openRequest.permissions, openRequest.callback);
	}

	public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: cannot request permissions in state " + state);
		}
		// The permissions are granted at once with no prompt, where the public SDK asks the user
		// first.
		addAll(permissions, newPermissionsRequest.permissions);
		saveCache();
		changeState(SessionState.OPENED_TOKEN_UPDATED, newPermissionsRequest.callback);
	}

	public final void close() {
		if (!isClosed()) {
			changeState(SessionState.CLOSED, callback);
		}
	}

	public final void closeAndClearTokenInformation() {
		if (context != null) {
			prefs(context).edit().clear().commit();
		}
		accessToken = null;
		close();
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	/** The token made at open; an empty string while none is held. */
	public final String getAccessToken() {
		return accessToken == null ? "" : accessToken;
	}

	void attachCallback(StatusCallback statusCallback) {
		if (callback == null) {
			callback = statusCallback;
		}
	}

	@Override
	public String toString() {
		return "{Session state:" + state + ", token:" + getAccessToken() + ", permissions:" + permissions + "}";
	}

	private void open(List<String> asked, StatusCallback statusCallback) {
		if (statusCallback != null) {
			callback = statusCallback;
		}
		permissions = new ArrayList<String>();
		addAll(permissions, asked);
		// The token is a random UUID made on the device rather than one issued by Facebook, and
		// every asked permission is granted without a prompt.
		accessToken = UUID.randomUUID().toString();
		saveCache();
		changeState(SessionState.OPENED, callback);
	}

	private void changeState(final SessionState newState, final StatusCallback statusCallback) {
		state = newState;
		if (statusCallback != null) {
			final Session session = this;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					statusCallback.call(session, newState, null);
				}
			});
		}
	}

	private void saveCache() {
		if (context != null) {
			prefs(context).edit().putString(KEY_TOKEN, accessToken)
					.putString(KEY_PERMISSIONS, String.join(",", permissions)).commit();
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static List<String> cachedPermissions(Context context) {
		List<String> list = new ArrayList<String>();
		addAll(list, Arrays.asList(prefs(context).getString(KEY_PERMISSIONS, "").split(",")));
		return list;
	}

	private static void addAll(List<String> into, List<String> permissions) {
		for (String permission : permissions) {
			if (permission.length() > 0 && !into.contains(permission)) {
				into.add(permission);
			}
		}
	}
}
