/*
 * Handles both remote registration with Google Cloud Messaging and local alarm notifications.
 * onCreate checks Play Services, reuses a registration id saved in shared preferences under the
 * current versionCode, and otherwise registers on a background task and saves the new id.
 * sheduleLocal sets an AlarmManager alarm that later starts RCatNotificationService with action,
 * body and sound extras, giving each alarm a fresh request code from a counter. onResume restores
 * that counter and cancels every code below it. onPause schedules a process-kill alarm, then saves
 * the counter so the next resume can cancel everything scheduled before it.
 */
package com.renvelio.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Calendar;

public class RCatNotificationHelper {
	private static final String TAG = "RCatNotificationHelper";
	public static final String APP_NAME = "CFBundleDisplayName";
	public final static String MAIN_PACKAGE_NAME = "com.renvelio.games.orcs.world";
	public final static String NOTIFICATION_ACTION = "notification_action";
	public final static String NOTIFICATION_BODY = "notification_body";
	public final static String NOTIFICATION_SOUND = "notification_sound";

	public static final int DEEP_SLEEP_INTERVAL_SECONDS = 20;
	public static final boolean KILL_APP_PROCESS_ON_DEEP_SLEEP = true;
	public static final boolean ALLOW_NOTIFICATION_WHEN_APP_ACTIVE = false;
	public static final String KILL_APP_PROCESS_NOTIFICATION_ACTION = "KillAppProcess";
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Next request code for a local alarm; codes 0 to REQUEST_CODE minus 1 are the ones
	 * cancelAllLocal tries to cancel.
	 */
	private static int REQUEST_CODE = 0;
	private static String REQUEST_CODE_KEY = "REQUEST_CODE";

	static GoogleCloudMessaging gcm;
	static String regId = "";
	private static String pushId = "";

	private static int getRequestCode() {
		// Post-increment: with REQUEST_CODE at 2 this returns 2 and leaves 3.
		int code = REQUEST_CODE;
		++REQUEST_CODE;
		return code;
	}

	@SuppressLint("NewApi")
	public static void onCreate() {
		Log.v(TAG, "Helper onCreate");
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(RCatGameActivity.getActivity());
			regId = getRegistrationId(RCatGameActivity.getContext());
			if (regId.isEmpty()) {
				registerInBackground();
			}
		}
	}

	public static boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(RCatGameActivity.getContext());
		boolean checkPlay = true;
		if (resultCode != ConnectionResult.SUCCESS) {
			// A recoverable error shows the Play Services dialog; either way this returns false
			// and onCreate skips registration for this start.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode,
						RCatGameActivity.getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST)
						.show();
			} else {
				Log.i(TAG, "This device is not supported.");
			}
			Log.i(TAG, "checkPlayServices FALSE");
			checkPlay = false;
		} else {
			Log.i(TAG, "checkPlayServices TRUE");
		}
		return checkPlay;
	}

	public static String registrationId() {
		Log.i(TAG, "Get registration id to JNI " + regId);
		return regId;
	}

	public static String pushId() {
		Log.i(TAG, "Get push id to JNI " + pushId);
		return pushId;
	}

	@SuppressLint("NewApi")
	public static String getRegistrationId(Context context) {
		Log.v(TAG, "Helper get registration id");
		final SharedPreferences prefs = getGCMPreferences(RCatGameActivity
				.getContext());
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// The MIN_VALUE default means an id saved without a version is treated as stale, which
		// leads to re-registration.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(RCatGameActivity.getContext());
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		Log.v(TAG, "Helper get registration id " + regId);
		return registrationId;
	}

	public static void reportPushNotification(String pId) {
		pushId = pId;
	}

	private static SharedPreferences getGCMPreferences(Context context) {
		return RCatGameActivity.getContext().getSharedPreferences(
				RCatGameActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Turns the checked exception into an unchecked one, which the background task's
			// IOException handler does not catch.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private static void registerInBackground() {
		Log.v(TAG, "Helper register in background");
		// The AsyncTask is created and executed from the main thread, as older Android versions
		// require.
		Runnable r = new Runnable() {

			@Override
			public void run() {
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						String msg = "";
						try {
							if (gcm == null) {
								gcm = GoogleCloudMessaging
										.getInstance(RCatGameActivity.getActivity());

							}
							// Blocking network call; on IOException regId keeps its old value and
							// nothing is saved, so the next onCreate finds no stored id and tries
							// again.
							regId = gcm.register(SENDER_ID);
							msg = "Device registered, registration ID=" + regId;
							Log.v(TAG, "Helper register in background " + regId);
							sendRegistrationIdToBackend();
							storeRegistrationId(RCatGameActivity.getContext(), regId);
						} catch (IOException ex) {
							msg = "Error :" + ex.getMessage();
						}
						return msg;
					}

					@Override
					protected void onPostExecute(String msg) {
						Log.v(TAG, msg + "\n");
					}

				}.execute(null, null, null);
			}
		};

		RCatGameActivity.runToMainThread(r);
	}

	static void sendRegistrationIdToBackend() {

	}

	static void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	public static void onResume(Activity activity) {
		RCatNotificationService.onResume(activity);
		// Restoring before cancelling lets cancelAllLocal reach alarms from the previous session,
		// after which it resets the counter to 0.
		restoreRequestCode(activity);
		cancelAllLocal();
	}

	public static void onPause(Activity activity) {
		RCatNotificationService.onPause(activity);
		if (KILL_APP_PROCESS_ON_DEEP_SLEEP) {
			int pid = android.os.Process.myPid();
			// The body carries this process id; the alarm fires DEEP_SLEEP_INTERVAL_SECONDS after
			// pausing unless a resume cancels it first.
			RCatNotificationHelper.sheduleLocal("KillAppProcess", "" + pid, "",
					DEEP_SLEEP_INTERVAL_SECONDS, 0);
		}
		// Saved after the kill alarm so its code is counted: two game alarms take codes 0 and 1,
		// the kill alarm takes 2, and 3 is saved.
		saveRequestCode(activity);
	}

	static void restoreRequestCode(Activity activity) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(activity);
		REQUEST_CODE = sharedPref.getInt(REQUEST_CODE_KEY, 0);
	}

	static void saveRequestCode(Activity activity) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(activity);

		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(REQUEST_CODE_KEY, REQUEST_CODE);

		editor.commit();
	}

	static void sheduleLocal(String action, String body, String sound,
			int interval, int badgeNumber) {
		// A body still containing a % placeholder is dropped; only the kill action keeps its own
		// name, and every other action is replaced by the app display name.
		if (body.contains("%")) {
			Log.v(TAG, "Warning! Not configured notification: " + body);
			return;
		} else if (!action.equals(KILL_APP_PROCESS_NOTIFICATION_ACTION)) {
			action = RCatGameActivity.getMainBundleInfo(APP_NAME);
		}
		Log.v(TAG, "Notification: Acion:" + action + " Body: " + body + " Sound: "
				+ sound + " Interval: " + interval + " BadgeNumber: "
				+ badgeNumber);

		Calendar cal = Calendar.getInstance();
		// interval is in seconds from now; RTC_WAKEUP fires on wall-clock time and wakes the
		// device.
		cal.add(Calendar.SECOND, interval);

		Intent intent = new Intent(RCatGameActivity.getContext(),
				RCatNotificationService.class);
		intent.putExtra(NOTIFICATION_ACTION, action);
		intent.putExtra(NOTIFICATION_BODY, body);
		intent.putExtra(NOTIFICATION_SOUND, sound);
		// A distinct request code per alarm keeps each PendingIntent separate, so a later alarm
		// does not replace an earlier one.
		PendingIntent sender = PendingIntent.getService(
				RCatGameActivity.getContext(), getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// setup alarm
		AlarmManager am = (AlarmManager) RCatGameActivity
				.getService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	}

	static void cancelAllLocal() {
		NotificationManager notificationManager = (NotificationManager) RCatGameActivity
				.getService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		AlarmManager am = (AlarmManager) RCatGameActivity
				.getService(Context.ALARM_SERVICE);
		// PendingIntent matching ignores extras, so a bare intent to the service with the same
		// request code finds each scheduled alarm.
		for (int i = 0; i < REQUEST_CODE; ++i) {
			Intent intent = new Intent(RCatGameActivity.getContext(),
					RCatNotificationService.class);
			PendingIntent sender = PendingIntent.getService(
					RCatGameActivity.getContext(), i, intent, 0);
			am.cancel(sender);
		}
		REQUEST_CODE = 0;
	}

	static void removeIconBadges() {
	}

}
