/*
 * Sets up the Amazon GameCircle client when the app runs on the Amazon platform and keeps a static
 * flag saying whether that service is ready. initialize moves the work onto the main thread and
 * calls initializeGameCircle. That method registers a readiness callback and also checks readiness
 * right after initialization. Either path calls initializeJni and sets the flag.
 * isGameResultsAvailable reports the flag, which stays false on other platforms or while the
 * service is not ready.
 */
package com.renvelio.engine;

import android.util.Log;

import com.amazon.ags.api.AmazonGames;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;

public class RCatGameResultsHelper {

	private static final String TAG = "RCatGameResultsHelper";
	
	/**
	 * Set to true only by the two ready paths in initializeGameCircle and never set back to false.
	 */
	private static boolean isGameResultsAvailable = false;
	private static AmazonGames amazonGamesClient;
	
	static void initialize()
	{
		RCatGameActivity.runToMainThread (new Runnable() {
			public void run () {
				
				if (RCatPlatform.getPlaftorm() == RCatPlatform.Platform.AMAZON)
					RCatGameResultsHelper.initializeGameCircle ();
			}
		});
	}
	
	static void initializeGameCircle()
	{
		amazonGamesClient = AmazonGamesClient.initialize(RCatGameActivity.getActivity().getApplication(), new AmazonGamesCallback() {

            @Override
            public void onServiceReady() {
            	// Readiness is checked again before the native side is initialized, so the flag is
            	// raised only for a client that reports itself ready.
            	if(amazonGamesClient.isReady()){
            		amazonGamesClient.initializeJni();
            		RCatGameResultsHelper.isGameResultsAvailable = true;
            	}
            }

            @Override
            public void onServiceNotReady(AmazonGamesStatus reason) 
            {
                Log.d(TAG, "onServiceNotReady");
            }
        }, AmazonGamesFeature.all());
		
		// The client may already be ready before the callback fires
		if (amazonGamesClient.isReady())
		{
    		amazonGamesClient.initializeJni();
    		RCatGameResultsHelper.isGameResultsAvailable = true;
		}
	}
	
	static boolean isGameResultsAvailable ()
	{
		return isGameResultsAvailable;
	}
}
