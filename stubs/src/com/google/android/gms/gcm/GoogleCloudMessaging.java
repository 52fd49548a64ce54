/* Stand-in for Google Cloud Messaging (com.google.android.gms.gcm): reads the message type of a
 * received intent, and register() hands out a new registration id made from the app's package, the
 * sender ids and a random UUID (tag "GoogleCloudMessaging"). */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static final String TAG = "GoogleCloudMessaging";

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	static final String EXTRA_MESSAGE_TYPE = "message_type";

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	/** One instance per process, bound to the application context. */
	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new GoogleCloudMessaging(app != null ? app : context);
		}
		return instance;
	}

	/** The intent's "message_type" extra; an intent without one is a plain message. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	/** Each call gives a new id. Fails without sender ids or with an empty one. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		StringBuilder senders = new StringBuilder();
		for (String id : senderIds) {
			if (id == null || id.trim().isEmpty()) {
				throw new IOException("INVALID_SENDER");
			}
			if (senders.length() > 0) {
				senders.append(',');
			}
			senders.append(id.trim());
		}
		String regId = context.getPackageName() + ":" + Integer.toHexString(senders.toString().hashCode()) + ":"
				+ UUID.randomUUID();
		Log.d(TAG, "registered " + senders + " -> " + regId);
		return regId;
	}
}
