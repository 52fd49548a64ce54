/*
 * Keeps a push-notification API whose methods do nothing here; only initRichPush acts, and it logs
 * that rich push is not implemented on Android.
 */
package com.renvelio.engine;

import android.app.Application;
import android.util.Log;

public class RCatUrbanAirshipNotification {
	
	private static final String TAG = "RCatUrbanAirshipNotification";
	
	public static void onAppLaunch(Application application){				
	}
	
	public static void init()
	{	
		
	}
	
	public static void initRichPush()
	{
		Log.d(TAG,"RichPush Notification not implemented on android");
	}
		
	public static void enablePush(boolean enable)
	{
	}

	public static void addTag(String tag)
	{
	}

	public static void reset()
	{
		
	}

}
