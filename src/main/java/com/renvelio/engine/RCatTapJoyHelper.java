/*
 * Bridges the Tapjoy offer wall and virtual currency to native code, but only when Google Play
 * services report success; otherwise the static calls and point callbacks do nothing. initialize
 * creates the single helper, reads the advertising id and posts the Tapjoy connect to the main
 * thread, with the helper as the callback receiver. The static calls then use the connected Tapjoy
 * instance. The callbacks store the reported currency and total and forward results or errors to
 * native methods. Closing the offer wall triggers a point refresh and then a native close
 * notification.
 */
package com.renvelio.engine;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyOffersNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.io.IOException;
import java.util.logging.Handler;

public class RCatTapJoyHelper implements TapjoyNotifier, TapjoyOffersNotifier, TapjoySpendPointsNotifier, TapjoyConnectNotifier {
	
	private static final String TAG = "RCatTapJoyHelper";
	
	private String currency_name;
	private int point_total;
	private static Handler handler_;

    static RCatTapJoyHelper	instance;
    
    private static RCatTapJoyHelper getInstance()
    {    	
    	// Returns null when Play services are unavailable, the same result as before initialize;
    	// the log fires only in the latter case.
    	if( GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) != ConnectionResult.SUCCESS)
    	{		
    		return null;
    	}
    	
    	if ( instance == null ) {
    		
    		Log.e( TAG, "----------------------------------------" );
    		Log.e( TAG, "ERROR -- call requestTapjoyConnect before any other Tapjoy methods" );
    		Log.e( TAG, "----------------------------------------" );
    	}
    	return instance;
    }
    
    static void initialize( final String appID, final String secretKey )
        throws IllegalStateException, GooglePlayServicesRepairableException {
    	// getAdvertisingIdInfo blocks, and it throws IllegalStateException when called on the main
    	// thread, which this method passes on to its caller.
    	if( GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS)
    	{		
	    	// The instance is set before connecting, so the callbacks registered below already
	    	// have a receiver.
	    	instance = new RCatTapJoyHelper();	    	
	    	AdvertisingIdClient.Info adInfo = null;
				
			try {
				// I/O and unavailability failures are swallowed here; adInfo stays null, and adId
				// is logged as null.
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(RCatGameActivity.getContext());
			} catch (IOException | GooglePlayServicesNotAvailableException e) {

			}
			
			
			String adId = adInfo != null ? adInfo.getId() : null;		
			
			Log.d(TAG,"AD ID " + adId);
	    	RCatGameActivity.runToMainThread(new Runnable() {
	            @Override
	            public void run() {
	            	// Later static calls read the connected instance through
	            	// getTapjoyConnectInstance, so they belong after this task has run.
	            	TapjoyConnect.requestTapjoyConnect( RCatGameActivity.getContext(), appID, secretKey, null,instance );
	            	TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(
	            			new TapjoyViewNotifier(){

	            				@Override
	            				public void viewWillOpen(int viewType) {
	            					
	            					Log.v(TAG, "Video is about to be shown");
	            					
	            				}

	            				@Override
	            				public void viewDidOpen(int viewType) {
	            					
	            					Log.v(TAG, "Offerwall has been shown");
	            					
	            				}

	            				@Override
	            				public void viewWillClose(int viewType) {

	            					Log.v(TAG, "Offerwall is about to go away");
	            					
	            				}

	            				@Override
	            				public void viewDidClose(int viewType) {

	            					Log.v(TAG, "Offerwall has closed");
	            					// Requests a fresh point total, which comes back through
	            					// getUpdatePoints, and then tells native code the wall has
	            					// closed.
	            					getTapPoints();
	            					nativeOfferWallClosed();
	            				}
	            			}
	            			);
	            }
	    	});
	    	
    	}
    }
    
    
    
    static void showOfferWall()
    {    	
    	if( GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS)
    	{		
	    	// Once initialized, getInstance returns this helper, so offer results come back to
	    	// getOffersResponse or getOffersResponseFailed.
	    	TapjoyConnect.getTapjoyConnectInstance().showOffers(getInstance());
    	}
    }

    static void spendTapPoints(int value)
    {
    	if( GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS)
    	{		
	    	// The outcome of the spend comes back through getSpendPointsResponse or
	    	// getSpendPointsResponseFailed.
	    	TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(value, getInstance());
    	}
    }
    
    static void getTapPoints()
    {
    	if( GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS)
    	{		
    		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(getInstance());
    	}
    }
    
    static native void nativeOfferWallClosed();

    static void actionComplete(String action)
    {
    	if( GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS)
    	{		
	    	TapjoyConnect.getTapjoyConnectInstance().actionComplete(action);
    	}
    }
    
    
    @Override
	public void getUpdatePoints( String currencyName, int pointTotal ) {
    	// The callbacks repeat the Play services check, so a result that arrives while services
    	// are unavailable is dropped rather than forwarded.
    	if( GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS)
    	{		
	    	currency_name = currencyName;
	    	point_total = pointTotal;
	        // Native code receives the total as reported, not a difference from the previous
	        // total.
	        nativeUpdateOnComplete(point_total);
    	}
    }
    
    @Override
	public void getUpdatePointsFailed( String error ) {
    	if( GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS)
    	{		
	        // Update and spend failures share one native error callback, so native code cannot
	        // tell them apart from the call alone.
	        nativeOnFailed(error);
    	}
    }

    @Override
	public void getSpendPointsResponse( String currencyName, int pointTotal ) {
    	if( GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS)
    	{		
	    	currency_name = currencyName;
	        point_total = pointTotal;
	        nativeSpendOnComplete(point_total);
    	}
    }

    @Override
	public void getSpendPointsResponseFailed( String error ) {
    	if( GooglePlayServicesUtil.isGooglePlayServicesAvailable(RCatGameActivity.getContext()) == ConnectionResult.SUCCESS)
    	{		
	        nativeOnFailed(error);
    	}
    }
    
    @Override
	public void getOffersResponse() {
        // The offer and connect callbacks only log and forward nothing to native code.
        Log.d( TAG, "getOffersResponse success: " );
    }

    @Override
	public void getOffersResponseFailed( String error ) {
        Log.d( TAG, "getOffersResponse error: " + error );
    }

    @Override
	public void connectFail() {
        Log.d( TAG, "connectFail" );
    }

    @Override
	public void connectSuccess() {
        Log.d( TAG, "connectSuccess" );
    }

    private static native void nativeUpdateOnComplete(int pointTotal);
    private static native void nativeOnFailed(String error);
    private static native void nativeSpendOnComplete(int pointTotal);

}
