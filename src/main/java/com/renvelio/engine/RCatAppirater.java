/*
 * Tracks app usage for a rate-this-app prompt and persists it in the app's SharedPreferences. Use
 * counts and significant-event counts belong to the package version code. When that code changes,
 * the counters, the first-use date and the rated, declined and reminder state are reset. As an
 * alert handler, it maps the positive, neutral and negative buttons to rate, remind later and
 * decline. Like every counter change, each of these saves all fields at once.
 */
package com.renvelio.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RCatAppirater extends RCatAlertDialogHandler{
	// Preference keys
	private static final String APPIRATER_FIRST_USE_DATE = "APPIRATER_FIRST_USE_DATE";
	private static final String APPIRATER_REMINDER_REQUEST_DATE = "APPIRATER_REMINDER_REQUEST_DATE";
	private static final String APPIRATER_USE_COUNT = "APPIRATER_USE_COUNT";
	private static final String APPIRATER_SIG_EVENT_COUNT = "APPIRATER_SIG_EVENT_COUNT";
	private static final String APPIRATER_RATED_CURRENT_VERSION = "APPIRATER_RATED_CURRENT_VERSION";
	private static final String APPIRATER_DECLINED_TO_RATE = "APPIRATER_DECLINED_TO_RATE";
	private static final String APPIRATER_REMINDER_COUNTER = "APPIRATER_REMINDER_COUNTER";
	private static final String APPIRATER_TIMES_SHOWED = "APPIRATER_TIMES_SHOWED";
	private static final String APPIRATER_CURRENT_VERSION = "APPIRATER_CURRENT_VERSION";

	private static final boolean DEBUG = false;

	private Context mContext;
	private String mAppId;
	private String mAppName;
	private Date mFirstUseDate;
	private int mUseCount;
	private int mSignificantEventCount;
	private Date mReminderRequestDate;
	private int mCurrentVersion;
	private boolean mRatedCurrentVersion;
	private boolean mDeclinedToRate;
	private int mReminderCounter;
	private int mTimesShowed;

	private AppiraterConfigParams mAppiraterConfigParams;

	public RCatAppirater(Context context, String appId, String appName, AppiraterConfigParams appiraterConfigParams)
	{
		mContext = context;
		mAppiraterConfigParams = appiraterConfigParams;
		mAppId = appId;
		mAppName = appName;

		// State is loaded before anything else so that counters continue from earlier runs.
		loadSettings();
		
		Log.d("RCatAppirater", "Loading RCatAppirater....");
		for(int i = 0; i < appiraterConfigParams.daysBeforeReminding.length; i++)
		{
			Log.d("RCatAppirater", String.valueOf(appiraterConfigParams.daysBeforeReminding[i]));
		}
	}

	/**
	 * Launching and returning to the foreground both count as the same kind of use.
	 */
	public void appLaunched(boolean forceShow) 
	{
		incrementAndRate(forceShow);
	}

	public void appEnteredForeground(boolean canPromptForRating) 
	{
		incrementAndRate(canPromptForRating);
	}

	public void userDidSignificantEvent(boolean canPromptForRating)
	{
		// Increment the significant event count.
		incrementSignificantEventAndRate(canPromptForRating);
	}

	/**
	 * These fill the inherited fields that describe the alert when this object is passed to
	 * RCatGameActivity.showMessageBox.
	 */
	public void setMessageBody(String messageTitle, String messageBody, String rateButtonTitle, String remindButtonTitle, String declineButtonTitle) 
	{
		title = messageTitle;
		body = messageBody;
		positiveButtonTitle = rateButtonTitle;
		neutralButtonTitle = remindButtonTitle;
		negativeButtonTitle = declineButtonTitle;
	}

	@Override
	public void onClickPositiveButton() {
		rateApp();
	}

	@Override
	public void onClickNeutralButton() {
		remindLater();
	}

	@Override
	public void onClickNegativeButton() {
		decline();
	}

	// Only updates the counter; the rating prompt is not shown from here.
	private void incrementAndRate(boolean canPromptForRating)
	{
		// Increment the use count.
		incrementUseCount();
	}

	public void rateApp()
	{
		// The flag is set and saved before leaving for the store, so it is already persisted when
		// the store opens.
		mRatedCurrentVersion = true;
		saveSettings();
		Uri uri = Uri.parse(RCatPlatform.getMarketUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK is required by Android when starting an activity from a context that may not be
		// an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		mContext.startActivity(intent);
	}
	
	public boolean userAlreadyRatedApp() {
		return mRatedCurrentVersion;
	}

	// Only updates the counter; the rating prompt is not shown from here.
	private void incrementSignificantEventAndRate(boolean canPromptForRating)
	{
		// Increment the significant event count.
		incrementSignificantEventCount();
	}

	private boolean connectedToNetwork()
	{
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet("http://www.google.com/");
			HttpResponse result = httpclient.execute(request);
			if (result.getStatusLine().getStatusCode() < 400) {
				return true;
			}
		}
		catch (Exception e) {}
		return false;
	}

	private void showRatingAlert()
	{
		RCatGameActivity.showMessageBox(this);
	}

	private boolean ratingConditionsHaveBeenMet()
	{
		// Example: daysUntilPrompt 3 gives 259,200,000 ms, so a first use 172,800,000 ms ago fails
		// this check. The 1000.0 makes the product a double, so fractional days work and large day
		// counts do not overflow an int.
		long timeSinceFirstLaunch = (new Date()).getTime() - mFirstUseDate.getTime();
		long timeUntilRate = (long) (1000.0 * 60 * 60 * 24 * mAppiraterConfigParams.daysUntilPrompt);
		if (timeSinceFirstLaunch < timeUntilRate)
			return false;
		
		// Check if the app has been used enough.
		if (mUseCount < mAppiraterConfigParams.usesUntilPrompt)
			return false;
		
		// Check if the user has had enough significant events.
		if (mSignificantEventCount < mAppiraterConfigParams.significantEventsUntilPrompt)
			return false;
		
		// Check if the user has already declined to rate the app.
		if (mDeclinedToRate)
			return false;
		
		// Check if the user has already rated the app.
		if (mRatedCurrentVersion)
			return false;
		
		// If the user wanted to be reminded later, has enough time passed?
		if (mReminderRequestDate != null) {
			long timeSinceReminderRequest = (new Date()).getTime() - mReminderRequestDate.getTime();
			
			// Each reminder can wait a different number of days, and past the end of the array the
			// last delay repeats. remindLater raises the counter first, so the first reminder uses
			// index 1. With delays {1, 3, 7} and a counter of 5, index 2 is used, giving 7 days.
			int reminderN = mReminderCounter;
			if (mAppiraterConfigParams.daysBeforeReminding.length <= mReminderCounter) {
				reminderN = mAppiraterConfigParams.daysBeforeReminding.length - 1;
			}
			
			long timeUntilReminder = (long) (1000.0 * 60 * 60 * 24 * mAppiraterConfigParams.daysBeforeReminding[reminderN]);
			if (timeSinceReminderRequest < timeUntilReminder)
				return false;
		}		
		return true;
	}


	private void incrementUseCount()
	{
		// Stays -1 if the package lookup fails.
		int version = -1;
		
		try {
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			version = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		
		// A stored -1 is adopted as the current code. A fresh install starts at 0 instead, so its
		// first call takes the reset branch, which gives the same start: use count 1 and a new
		// first-use date.
		if (mCurrentVersion == -1)
			mCurrentVersion = version;
		
		if (mCurrentVersion == version) {			
			if (mFirstUseDate == null)
				mFirstUseDate = new Date();
			
			mUseCount++;	
			
		} else {
			// A new version starts fresh: this launch is use 1, and all rating decisions from the
			// old version are cleared.
			mCurrentVersion = version;
			
			mFirstUseDate = new Date();
			mUseCount = 1;
			mTimesShowed = 0;
			mSignificantEventCount = 0;
			mRatedCurrentVersion = false;
			mDeclinedToRate = false;
			mReminderRequestDate = null;
			mReminderCounter = 0;
		}
			
		saveSettings();
	}

	private void incrementSignificantEventCount()
	{
		int version = -1;
		
		try {
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			version = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		
		if (mCurrentVersion == -1)
			mCurrentVersion = version;
		
		if (mCurrentVersion == version) {			
			if (mFirstUseDate == null)
				mFirstUseDate = new Date();
			
			mSignificantEventCount++;
			
		} else {
			mCurrentVersion = version;
			
			// Unlike incrementUseCount, a version change here clears the first-use date and the
			// use count, leaving this event as the only count.
			mFirstUseDate = null;
			mUseCount = 0;
			mSignificantEventCount = 1;
			
			mRatedCurrentVersion = false;
			mDeclinedToRate = false;
			mReminderRequestDate = null;
			
			mReminderCounter = 0;
			
			mTimesShowed = 0;
		}
		
		saveSettings();
	}

	private void loadSettings()
	{
		SharedPreferences settings = mContext.getSharedPreferences(mContext.getPackageName(), 0);
		// Only the first-use key is checked, because saveSettings always writes every key
		// together.
		if (settings.contains(APPIRATER_FIRST_USE_DATE)) {
			// -1 is the stored marker for a null date, matching what saveSettings writes.
			long firstUseDate = settings.getLong(APPIRATER_FIRST_USE_DATE, -1);
			if (-1 != firstUseDate)
				mFirstUseDate = new Date(firstUseDate);
			
			long reminderRequestDate = settings.getLong(APPIRATER_REMINDER_REQUEST_DATE, -1);
			if (-1 != reminderRequestDate)
				mReminderRequestDate = new Date(reminderRequestDate);

			mUseCount = settings.getInt(APPIRATER_USE_COUNT, 0);
			mSignificantEventCount = settings.getInt(APPIRATER_SIG_EVENT_COUNT, 0);
			// A missing version key reads as 0.
			mCurrentVersion = settings.getInt(APPIRATER_CURRENT_VERSION, 0);
			
			mRatedCurrentVersion = settings.getBoolean(APPIRATER_RATED_CURRENT_VERSION, false);
			mDeclinedToRate = settings.getBoolean(APPIRATER_DECLINED_TO_RATE, false);
			mReminderCounter = settings.getInt(APPIRATER_REMINDER_COUNTER, 0);
			mTimesShowed = settings.getInt(APPIRATER_TIMES_SHOWED, 0);
		}
	}

	@SuppressLint("CommitPrefEdits")
	private void saveSettings()
	{
		SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName(), 0);
		
		SharedPreferences.Editor editor = prefs.edit();

		long firstUseDate = -1;
		if (mFirstUseDate != null)
			firstUseDate = mFirstUseDate.getTime();

		editor.putLong(APPIRATER_FIRST_USE_DATE, firstUseDate);
		
		
		long reminderRequestDate = -1;
		if (mReminderRequestDate != null)
			reminderRequestDate = mReminderRequestDate.getTime();
		
		
		editor.putLong(APPIRATER_REMINDER_REQUEST_DATE, reminderRequestDate);		
		editor.putInt(APPIRATER_USE_COUNT, mUseCount);
		editor.putInt(APPIRATER_SIG_EVENT_COUNT, mSignificantEventCount);
		editor.putInt(APPIRATER_CURRENT_VERSION, mCurrentVersion);
		editor.putBoolean(APPIRATER_RATED_CURRENT_VERSION, mRatedCurrentVersion);
		editor.putBoolean(APPIRATER_DECLINED_TO_RATE, mDeclinedToRate);
		editor.putInt(APPIRATER_REMINDER_COUNTER, mReminderCounter);
		editor.putInt(APPIRATER_TIMES_SHOWED, mTimesShowed);
		// commit writes synchronously, so the values are stored before this method returns.
		editor.commit();
	}

	private void setRemindCounter(int val)
	{
		mReminderCounter = val;
	}

	// Public Methods
	public void remindLater() 
	{
		// The reminder clock restarts now, and the raised counter selects the next delay in
		// daysBeforeReminding.
		mReminderRequestDate = new Date();
		setRemindCounter(mReminderCounter + 1);

		saveSettings();
	}	

	public void decline()
	{
		// Declining holds until the version code changes, since only a version change resets it.
		mDeclinedToRate = true;
		saveSettings();
	}

	/**
	 * Besides this method, only the version-change branches change mTimesShowed, and they reset it
	 * to 0.
	 */
	public void incTimesShowed()
	{
		mTimesShowed++;
		saveSettings();
	}

	public int timesShowed()
	{
		return mTimesShowed;
	}
}
