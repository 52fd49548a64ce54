/*
 * Routes analytics calls to Flurry or to Google Analytics, chosen by the strings "FlurryAnalytics"
 * and "GoogleAnalytics"; any other value does nothing. The Flurry API key is saved in
 * RCatUserDefaults so that later session starts can read it back. The Google user id is likewise
 * saved and reloaded. Google activity tracking in onStartSession begins only after
 * initializeGoogleAnalytics has run.
 */
package com.renvelio.engine;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RCatAnalyticsHelper {
	private static final String TAG = "RCatAnalytics";
	
	private static final String GOOGLE_ANALYTICS = "GoogleAnalytics";
	private static final String FLURRY_ANALYTICS = "FlurryAnalytics";
	private static final String PRODUCT_KEY = "productKey";
	
	private static String userId;
	
	private static boolean googleAnalyticsInitialized = false;
	
	// Start time of each running Google Analytics timed event, by event id.
	private static HashMap<String, Long> timedEventStarts = new HashMap<String, Long>();
	
	/**
	 * Until this stores a key, onStartSessionFlurry only logs an error. synchronize persists the
	 * key for later runs.
	 */
	static void initializeFlurry(String apiKey) {
		RCatUserDefaults.setStringForKey(PRODUCT_KEY, apiKey);
		RCatUserDefaults.synchronize();
	
		onStartSessionFlurry();
	}
	
	static void initializeGoogleAnalytics(String apiKey) {		
		// Reuses the id saved by setUserId in an earlier run, or "defaultUser" if none was ever
		// set.
		userId = RCatUserDefaults.getStringForKey("userId", "defaultUser");
		EasyTracker.getInstance().setContext(RCatGameActivity.getContext());
		
		// Set before activityStart so that later onStartSession calls also start Google tracking.
		googleAnalyticsInitialized = true;
		
		EasyTracker.getInstance().activityStart(RCatGameActivity.getActivity());
	}

	/**
	 * Flurry receives the map as it is. The Google branch flattens it into one string and empties
	 * it.
	 */
	static void logEvent(String analyticsType, String eventId, HashMap dict, boolean timed) {
		if (analyticsType.equals(FLURRY_ANALYTICS)) {
			FlurryAgent.logEvent(eventId, dict, timed);
		} else if (analyticsType.equals(GOOGLE_ANALYTICS)) {
			// Example: with timed true and a map holding level=3, param becomes "Params : level =
			// 3, time = start," with entries in the map's iteration order.
			String param = "Params :";
			if (timed)
				dict.put("time", "start");
			Iterator it = dict.entrySet().iterator();
		    while (it.hasNext()) {
		        Map.Entry pairs = (Map.Entry)it.next();
		        param += " " + pairs.getKey() + " = " + pairs.getValue() + ",";
		        // Removing each entry leaves the caller's map empty after the call.
		        it.remove();
		    }
		    if (timed) {
		    	// Stores the start so endTimedEvent can compute the elapsed time; the starting
		    	// timing itself is sent as 0 ms.
		    	timedEventStarts.put(eventId, System.currentTimeMillis());
		    	EasyTracker.getTracker().sendTiming(eventId, 0L, param, userId);
		    } else {
		    	EasyTracker.getTracker().sendEvent(eventId, param, userId, 1L);
		    }
			}
	}

	public static void onStartSession(Activity activity) {
		onStartSessionFlurry();
		
		if (googleAnalyticsInitialized) {
			EasyTracker.getInstance().activityStart(activity);
		}
	}

	static void onStartSessionFlurry() {
		// An empty stored key means initializeFlurry has not run yet.
		String productKey = RCatUserDefaults.getStringForKey(PRODUCT_KEY, "");
		if (!productKey.equals("")) {
			FlurryAgent.onStartSession(RCatGameActivity.getContext(), productKey);
		} else {
			Log.e(TAG, "Can't find product key in user defaults");
		}
	}

	public static void onEndSession(Activity activity) {
		FlurryAgent.onEndSession(RCatGameActivity.getContext());
		
		EasyTracker.getInstance().activityStop(activity);
	}

	/**
	 * For Google, only the message is sent, as a non-fatal exception; error and errorClass are not
	 * used.
	 */
	static void logError(String analyticsType, String error, String message, String errorClass) {
		if (analyticsType.equals(FLURRY_ANALYTICS)) {
			FlurryAgent.onError(error, message, errorClass);
		} else if (analyticsType.equals(GOOGLE_ANALYTICS)) {
			EasyTracker.getTracker().sendException(message, false);
		}
	}


	static void endTimedEvent(String analyticsType, String eventId) {
		if (analyticsType.equals(FLURRY_ANALYTICS)) {
			FlurryAgent.endTimedEvent(eventId);
		} else if (analyticsType.equals(GOOGLE_ANALYTICS)) {
			// The interval is the time since logEvent started the event, 0 if it never did.
			Long start = timedEventStarts.remove(eventId);
	    	// Example: a start at 1000 ms and an end at 4500 ms sends 3500 ms. The removal means a
	    	// second end for the same id sends 0.
	    	EasyTracker.getTracker().sendTiming(eventId, start == null ? 0L : System.currentTimeMillis() - start, "end", userId);
		}
	}

	/**
	 * For Google, the id is persisted so initializeGoogleAnalytics can load it on a later run. It
	 * is also kept in the field that later sends use.
	 */
	static void setUserId(String analyticsType, String userId) {
		if (analyticsType.equals(FLURRY_ANALYTICS)) {
			FlurryAgent.setUserId(userId);
		} else if (analyticsType.equals(GOOGLE_ANALYTICS)) {
			RCatUserDefaults.setStringForKey("userId", userId);
			RCatUserDefaults.synchronize();
			RCatAnalyticsHelper.userId = userId;
		}	
	}
}
