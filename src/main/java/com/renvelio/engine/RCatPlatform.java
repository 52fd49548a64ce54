/*
 * Answers device and store questions for the engine. It reports which store build this is, read
 * from the manifest meta-data key PLATFORM, and the matching market URL. It also reports free
 * memory, free external storage, the expansion file path and a screen type id. The screen type is
 * computed once from the platform.settings JSON asset and cached; if the asset cannot be read or
 * no entry fits, androidDefault is returned.
 */
package com.renvelio.engine;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class RCatPlatform {
	public static enum Platform {
		AMAZON, GOOGLE_PLAY, UNKNOWN
	}

	private static final String Amazon = "Amazon";
	private static final String GooglePlay = "GooglePlay";
	private static final int AndroidPPIThreshold = 230;
	private static final String PLATFORM_KEY = "PLATFORM";
	private static final String SETTINGS_FILE_NAME = "platform.settings";
	private static final String TAG = "RCatPlatform";
	private static final String DEFAULT_SCREEN_TYPE_NAME = "androidDefault";
	private static final String GOOGLE_PLAY_MARKET_URL_BASE = "market://details?id=%s";
	private static final String AMAZON_MARKET_URL = "http://www.amazon.com/gp/mas/dl/android?p=%s";
	static String expansionFilePath = "";

	private static String screenType = null;

	public static boolean isDeviceInList(final String[] devices) {
		boolean found = false;
		String deviceModel = RCatGameActivity.getDeviceModel();

		for (String name : devices) {
			// Exact, case-sensitive match against the device model string.
			if (deviceModel.equals(name)) {
				found = true;
				break;
			}
		}

		return found;
	}

	public static boolean isHighPixelDensity(float ppi) {
		// Strictly greater: 230 ppi counts as normal density and 231 as high.
		return ppi > AndroidPPIThreshold;
	}

	public static Platform getPlaftorm() {
		String platformName = getPlaftormName();

		if (platformName.equals(Amazon))
			return Platform.AMAZON;
		else if (platformName.equals(GooglePlay))
			return Platform.GOOGLE_PLAY;

		return Platform.UNKNOWN;
	}

	public static String getPlaftormName() {
		try {
			Activity activity = RCatGameActivity.getActivity();
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = ai.metaData;
			// A manifest without meta-data leaves metaData null; the resulting
			// NullPointerException is caught and "" is returned, which getPlaftorm maps to
			// UNKNOWN.
			return aBundle.getString(PLATFORM_KEY, "");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return "";
	}

	public static String getExpansionFilePath() {
		// Built once as <external storage>/Android/obb/<package>/<expansion file name>, then
		// reused.
		if (expansionFilePath.isEmpty()) {
			expansionFilePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/Android/obb/"
					+ RCatGameActivity.getRCatPackageName()
					+ "/"
					+ RCatDownloaderGameActivity.getExpansionFileName();
		}
		return expansionFilePath;
	}

	public static String getMarketUrl() {
		Platform platform = getPlaftorm();
		if (platform == Platform.AMAZON) {
			return String.format(AMAZON_MARKET_URL,
					RCatGameActivity.getRCatPackageName());
		} else if (platform == Platform.GOOGLE_PLAY) {
			return String.format(GOOGLE_PLAY_MARKET_URL_BASE,
					RCatGameActivity.getRCatPackageName());
		}
		return "";
	}

	public static int getAvialableMemory() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) RCatGameActivity
				.getActivity().getSystemService(Activity.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Whole mebibytes, truncated: 1,610,612,736 bytes gives 1536.
		long availableMegs = mi.availMem / (1024 * 1024);
		Log.d(TAG, "Memory available: " + availableMegs);
		Log.d(TAG, "Memory threshold: " + (mi.threshold / (1024 * 1024)));
		return (int) availableMegs;
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static double getFreeSpace() 
	{
		double freeSpace = 0.;
		boolean externalStorageAvailable = isSdCardMounted();
		if (externalStorageAvailable) {
			StatFs stat;
			stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Free bytes available to the app, as a double; 0 when external storage is not
			// mounted.
			freeSpace = ((double) stat.getAvailableBlocks() * stat
					.getBlockSize());
		}
		return freeSpace;
	}

	public static String getScreenType() {
		if (screenType == null)
			screenType = doLoadScreenType();
		return screenType;
	}

	private static String doLoadScreenType() {
		Settings settings = loadSettings();
		if (settings != null) 
		{
			Activity activity = RCatGameActivity.getActivity();
			getPlaftorm();
			
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			// The shorter screen side in pixels is the metric, so portrait and landscape give the
			// same result.
			int metric = Math.min(dm.heightPixels, dm.widthPixels);
			float ppi = Math.min(dm.xdpi, dm.ydpi);
			boolean highDensity = isHighPixelDensity(ppi);
			String textureCompression = getTextureCompression();

			// Largest screens first
			Arrays.sort(settings.screens, new Comparator<Settings.ScreenType>() {
				@Override
				public int compare(Settings.ScreenType l, Settings.ScreenType r) {
					return r.maxMetricPx-l.maxMetricPx;
				}
			});

			Settings.ScreenType targetScreen = null;
			// Walking from largest to smallest, each fitting entry with matching density
			// overwrites targetScreen, so the smallest fitting entry wins. The first
			// matching-format entry that is too small stops the walk. Example: Png entries of
			// 2048, 1536 and 1080 with anyPixelDensity and a 1200 px short side pick 1536, then
			// stop at 1080.
			for (Settings.ScreenType screen : settings.screens) 
			{	
				// Entries for other texture formats are skipped without stopping the walk; only
				// "Png" is matched.
				if (textureCompression.equals(screen.textureCompression)) 
				{
					if (screen.maxMetricPx>=metric) 
					{
						if (screen.anyPixelDensity) 
							targetScreen = screen;
						else if (screen.highPixelDensity == highDensity) 
							targetScreen = screen;
					} 
					else 
					{
						break;
					}
				}
			}
			
			return (targetScreen==null) ? (DEFAULT_SCREEN_TYPE_NAME) : (targetScreen.id);
		}
		return DEFAULT_SCREEN_TYPE_NAME;
	}

	private static String getTextureCompression() {
		return "Png";
	}

	private static Settings loadSettings() {
		Settings settings = null;
		try {
			InputStream input = RCatGameActivity.getActivity().getAssets()
					.open(SETTINGS_FILE_NAME);
			// available() is taken as the asset's full size and read in a single call; the bytes
			// are decoded with the platform default charset.
			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close();
			String json = new String(buffer);
			Gson gson = new Gson();
			// Gson fills Settings by matching JSON keys to field names.
			settings = gson.fromJson(json, Settings.class);
		} catch (Exception e) {
			Log.e(TAG, "Failed to load " + SETTINGS_FILE_NAME + ": " + e);
		}
		return settings;
	}

	/**
	 * Shape of platform.settings; only screens is read in this class.
	 */
	public class Settings {
		public String[] lowMemoryDevices;
		public String[] highMemoryDevices;
		public ScreenType[] screens;

		public class ScreenType {
			public String id;
			public int maxMetricPx;
			public boolean highPixelDensity;
			public boolean anyPixelDensity;
			public String textureCompression;
			public boolean useReducedPosfixIfNotHighMemoryDevice;
		}
	}
}
