package com.renvelio.engine;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/**
 * Takes RCatNotificationService.BROADCAST when the game has not dropped it, that is while the game
 * is away: KillAppProcess ends the process named in the body, anything else is posted as the local
 * notification that opens the game.
 */
public class RCatNotificationReceiver extends BroadcastReceiver {
	private static final String TAG = "RCatNotificationHelper";

	/** Starts above GcmIntentService.NOTIFICATION_ID (1); it is also the request code, as the push's is 0. */
	private static int notificationId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra(RCatNotificationHelper.NOTIFICATION_ACTION);
		String body = intent.getStringExtra(RCatNotificationHelper.NOTIFICATION_BODY);
		String sound = intent.getStringExtra(RCatNotificationHelper.NOTIFICATION_SOUND);
		Log.v(TAG, "Local notification " + action + " " + body);

		if (RCatNotificationHelper.KILL_APP_PROCESS_NOTIFICATION_ACTION.equals(action)) {
			android.os.Process.killProcess(Integer.parseInt(body));
			return;
		}

		Intent gameIntent = new Intent();
		gameIntent.setClassName(RCatNotificationHelper.MAIN_PACKAGE_NAME, RCatNotificationHelper.MAIN_PACKAGE_NAME + ".GameActivity");
		gameIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		gameIntent.setAction(Intent.ACTION_MAIN);
		PendingIntent contentIntent = PendingIntent.getActivity(context, ++notificationId, gameIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setContentTitle(action)
				.setContentText(body)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		if (sound != null && !sound.equals(""))
			builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, builder.build());
	}
}
