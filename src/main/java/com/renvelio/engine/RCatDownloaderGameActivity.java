/*
 * Game activity base that checks for the main expansion (OBB) file and downloads it with the
 * Google Play expansion downloader library. The expected file version and size come from the
 * EXPANSION_FILE_VERSION and EXPANSION_FILE_SIZE meta-data entries, and both fall back to 0 when
 * missing. expansionFileDelivered compares the named file on storage against that size.
 * startDownloadService starts RCatDownloaderService when the library reports a download is needed,
 * then calls initializeDownloadUI.
 */
package com.renvelio.engine;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

public class RCatDownloaderGameActivity extends RCatGameActivity  {
	private static final String TAG = "RCatDownloaderGameActivity";
	private static final String EXPANSION_FILE_VERSION = "EXPANSION_FILE_VERSION";
	private static final String EXPANSION_FILE_SIZE = "EXPANSION_FILE_SIZE";
	
	public static String getExpansionFileName() {
		// true asks for the main rather than the patch file. The version comes from meta-data, not
		// from the app's own version code.
		return Helpers.getExpansionAPKFileName(RCatGameActivity.getActivity(), true, getVersionCode());
	}
	
	/**
	 *  Validate that the main OBB file has 
	 * been delivered, override this method
	 * to perform your own verification 
	 * that the file has been delivered and
	 * validated.
	 * 
	 * @return boolean true, the file has
	 * been delivered validated
	 */
	protected boolean expansionFileDelivered() {
		String fileName = getExpansionFileName();
		long fileSize = getExpansionFileSize();
		
		// A size of 0, as when the meta-data is missing, counts as delivered, so the download is
		// skipped. false tells doesFileExist not to delete a file whose size does not match.
		return fileSize == 0 || Helpers.doesFileExist(this, fileName, fileSize, false);
	}
	
	protected void startDownloadService() {
		Intent launchIntent = getIntent(); 
		// The notification reopens this same activity class with the launch intent's action and
		// categories. CLEAR_TOP reuses an existing instance instead of stacking a new one.
		Intent intentToLaunchThisActivityFromNotification = new Intent(RCatDownloaderGameActivity.this, this.getClass());
		intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

		if (launchIntent.getCategories() != null) {
		   for (String category : launchIntent.getCategories()) {
		      intentToLaunchThisActivityFromNotification.addCategory(category);
		   }
		}

		// Build PendingIntent used to open this activity from
		// Notification
		PendingIntent pendingIntent = PendingIntent.getActivity(RCatDownloaderGameActivity.this, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
		// Request to start the download
		try {
			// NO_DOWNLOAD_REQUIRED means the files are already present; any other result leads to
			// the download UI.
			int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent,
					RCatDownloaderService.class);
			
			if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
				initializeDownloadUI();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Cannot find own package! MAYDAY!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Always reports success; a subclass can override this to add its own checks.
	 */
	protected boolean validateExpansionFile() {
		return true;
	}
	
	/**
	 * 	Called when a download is required; override to set up
	 * the download UI.
	 */
	protected void initializeDownloadUI() {
	}
	
	/**
	 * Static so that getExpansionFileName can call it without an instance; the activity comes from
	 * RCatGameActivity instead.
	 */
	static int getVersionCode() {
		int versionCode = 0;
		
		try {
			Activity activity = RCatGameActivity.getActivity();

			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data, which lands in the
			// NullPointerException catch and keeps 0; a missing key also reads as 0.
			versionCode = ai.metaData.getInt(EXPANSION_FILE_VERSION);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		
		return versionCode;
	}
	
	long getExpansionFileSize() {
		int expansionFileSize = 0;
		
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			expansionFileSize = ai.metaData.getInt(EXPANSION_FILE_SIZE);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		
		return expansionFileSize;
	}
}
