/*
 * Relays each alarm-started intent as an ordered broadcast carrying the same extras. While the
 * activity is resumed, a static receiver registered at priority 2 aborts that broadcast, so
 * lower-priority receivers do not get it. onPause must follow a matching onResume, because
 * unregistering a receiver that is not registered throws.
 */
package com.renvelio.engine;

import android.app.Activity;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class RCatNotificationService  extends IntentService {
    public static final String BROADCAST = "com.renvelio.engine.RCatNotificationService.BROADCAST";

    private static final String RCTAG = "RCatNotificationHelper";

	private static BroadcastReceiver onNotice= new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	abortBroadcast();
	    }
	  };

	public static void onPause(Activity activity) {
	    activity.unregisterReceiver(onNotice);
	}
	  
	public static void onResume(Activity activity) {
	    IntentFilter filter = new IntentFilter(BROADCAST);

	    filter.setPriority(2);

	    activity.registerReceiver(onNotice, filter);
	}
	  
    public RCatNotificationService() {
        super("RCatNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) 
    {
    	intent.getExtras();

        Log.v(RCTAG, "onHandleIntent ");

        Intent broadcastIntent = new Intent(BROADCAST);
        // Forwards the action, body and sound extras set by RCatNotificationHelper.sheduleLocal.
        broadcastIntent.putExtras(intent.getExtras());
        sendOrderedBroadcast(broadcastIntent, null);    	
    }
}
