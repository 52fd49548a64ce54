/*
 * Static facade over one RCatAppirater. initialize builds it from the app id, display name and
 * prompt thresholds, and every other method forwards to it, so initialize must run first or a call
 * fails on a null appirater. Calling initialize again replaces the instance.
 */
package com.renvelio.engine;

public class RCatRateMeHelper {
    private static final String TAG = "RCatTapJoyHelper"; 
	private static RCatAppirater appirater;	

	static void initialize(String appId, String appDisplayName, double[] daysBeforeReminding,double daysUntilPrompt, int significantEventsUntilPrompt, int usesUntilPrompt) {				
		// Reads the context from the game activity, which must already exist.
		appirater = new RCatAppirater(RCatGameActivity.getContext(),appId, appDisplayName, new AppiraterConfigParams(daysBeforeReminding,daysUntilPrompt,significantEventsUntilPrompt,usesUntilPrompt));
	}
	
	static void setMessage(String title, String body, String rateButtonTitle, String remindButtonTitle,String cancelButtonTitle) {
		
		appirater.setMessageBody(title,body,rateButtonTitle,remindButtonTitle,cancelButtonTitle);
		
	}
	
	
	static void registerAppLaunching(boolean canPromptForRating) {

		appirater.appLaunched(canPromptForRating);
	}
	
	static void registerAppEnteringForeground(boolean canPromptForRating){

		appirater.appEnteredForeground(canPromptForRating);
	}
	
	static void registerSignificantEvent(boolean canPromptForRating) {

		appirater.userDidSignificantEvent(canPromptForRating);
	}
	
	static void forceRateApp() {

		appirater.rateApp();
	}
	
	static boolean isRatingAllowed() {
		// Returns true until the appirater records that the user has already rated the app.
		return !appirater.userAlreadyRatedApp();
	}
	
	static void refreshReminderDate() {

		appirater.remindLater();
	}
	
	static void setDeclinedToRate() {
		appirater.decline();
	}
	
	static void incTimesShowed() {
		appirater.incTimesShowed();
	}
	
	static int timesShowed(){
		return appirater.timesShowed();
	}
	


}
