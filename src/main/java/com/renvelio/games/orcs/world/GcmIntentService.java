/*
 * Turns incoming GCM intents into one system notification. onHandleIntent reads the message type
 * and posts a notification for send-error, deleted and normal messages whose extras are not empty.
 * It then always releases the wake lock. sendNotification shows the "message" extra as expanded
 * text under the app label. Tapping the notification launches the game activity with the "push_id"
 * extra.
 */
package com.renvelio.games.orcs.world;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for
 * this service while the service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {
	
	private static final String RCTAG = "RCatNotificationHelper";
	
    /**
     * Every notification uses this id, so each new one replaces the one already shown.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    public static final String TAG = "GCM Demo";
    /**
     * Extras keys that sendNotification reads for the text and the id forwarded to the activity.
     */
    public static final String NOTIFICATION_MESSAGE = "message";
	public static final String NOTIFICATION_PUSH_ID = "message_id";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	
    	Log.v(RCTAG, "GcmBroadcastService handleIntent");
    	
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // With empty extras nothing is posted, but the wake lock below is still released.
        if (!extras.isEmpty()) {  
            
        	// All three handled message types end in the same sendNotification call.
        	if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification(extras);

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification(extras);
                
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Post notification of received message.
            	Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                sendNotification(extras);
                Log.i(TAG, "Received: " + extras.toString());
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    /**
     * Looks up the label of this app's own package and falls back to a fixed name if the lookup
     * throws NameNotFoundException.
     */
    private String getAppLabel()
    {
        final PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(getApplicationContext().getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "Lord of Orcs");
    }

    // Put the message into a notification and post it.
    private void sendNotification(Bundle msg) {
    	
    	Log.v(RCTAG, "GcmBroadcastService sendNotification " + msg.toString());
    	
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        String message = msg.getString (NOTIFICATION_MESSAGE);
        String push_id = msg.getString (NOTIFICATION_PUSH_ID);

        Intent intent = new Intent();
        // Targets the game activity explicitly by class name with MAIN and LAUNCHER, so a tap
        // opens the game as a normal launch.
        intent.setClassName("com.renvelio.games.orcs.world", "com.renvelio.games.orcs.world.GameActivity");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra("push_id", push_id);

		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
		// reused and its extras are replaced, so the latest push_id wins.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
        .setContentTitle(getAppLabel())
        .setSmallIcon(R.drawable.icon)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
        .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        // Plays the device's default notification sound.
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
