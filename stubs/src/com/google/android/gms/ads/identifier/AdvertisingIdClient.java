/* Stand-in for the Play services advertising id (com.google.android.gms.ads.identifier): a random
 * UUID made on first use and kept in the app's SharedPreferences ("gms_advertising_id"); refuses to
 * run on the main thread. */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	static final String PREFS = "gms_advertising_id";
	static final String KEY_ID = "advertising_id";

	public static class Info {
		private final String id;

		public Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	private AdvertisingIdClient() {
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
			GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		}
		synchronized (AdvertisingIdClient.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String id = prefs.getString(KEY_ID, null);
			if (id == null) {
				// The id is a random UUID kept per app, unlike the public API, which reads one
				// device-wide id from Play services.
				id = UUID.randomUUID().toString();
				if (!prefs.edit().putString(KEY_ID, id).commit()) {
					throw new IOException("could not store the advertising id");
				}
			}
			return new Info(id);
		}
	}
}
