/* Stand-in for Google Play services (com.google.android.gms.common): the stand-in services are always
 * present, so the check reports SUCCESS; error codes map to a plain AlertDialog. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	/** Null for codes that are not user-recoverable errors. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (!isUserRecoverableError(errorCode)) {
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setTitle("Google Play services")
				.setMessage("Google Play services error " + errorCode + " (request " + requestCode + ")")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
