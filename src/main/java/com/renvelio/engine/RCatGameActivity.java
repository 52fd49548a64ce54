/*
 * Runs the game inside one Android activity and exposes its platform services to native code
 * through static methods that reach the activity via the static instance set in onCreate. Calls
 * that must touch the UI are relayed: dialog requests become Messages for the Handler built in
 * onCreate, and showLogo posts a Runnable to the UI thread. The package name and resource paths
 * are cached in static fields on first use. The accelerometer choice is kept in a static flag so
 * that onPause and onResume can stop and restart the sensor. Static methods that use instance,
 * handler or accelerometer need onCreate to have run first.
 */
package com.renvelio.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RCatGameActivity extends Activity
{
	/**
	 * Message codes read by handleMessage to pick how to cast msg.obj: HANDLER_SHOW_DIALOG carries
	 * a DialogMessage, and HANDLER_SHOW_DIALOG_WITH_HANDLER carries an RCatAlertDialogHandler.
	 */
	private static final int HANDLER_SHOW_DIALOG = 1;
	private static final int HANDLER_SHOW_DIALOG_WITH_HANDLER = 2;
	
	// ===========================================================
	// Constants
	// ===========================================================


	private static final String WRITABLE_PATH = "/Android/data/";

	// ===========================================================
	// Fields
	// ===========================================================

	public static PowerManager.WakeLock wakeLock;

	private static final String TAG = "RCatGameActivity";

	/**
	 * Records whether the game asked for sensor input, so onResume turns the accelerometer back on
	 * only when onPause had stopped an enabled one.
	 */
	private static boolean accelerometerEnabled = false;
	private static RCatAccelerometer accelerometer;

	/**
	 * Filled only by setAppName and null until then; it answers the CFBundleDisplayName key and
	 * prefixes the titles of saved images.
	 */
	private static String appName;
	private static String packageName;
	/**
	 * Null until updateResourcePathes fills it together with externalStoragePath; the getters call
	 * that method lazily on first use.
	 */
	private static String apkFilePath;
	
	private static String externalStoragePath;
	
	/**
	 * These texture-format flags start false, are only ever set to true by the enable methods and
	 * are never reset; the isSupport getters just report them.
	 */
	private static boolean isPVRTCEnabled = false;
	private static boolean isATCEnabled = false;
	private static boolean isS3TCEnabled = false;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown " + keyCode);
		// Returning true tells the system the event is handled, so the back key never finishes the
		// activity; every other key gets the default handling.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			// The back key is consumed here
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	public static void suspendApp() {
		// moveTaskToBack(true) sends the whole task to the background without destroying the
		// activity.
		instance.moveTaskToBack(true);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before anything else because every static accessor dereferences instance.
		instance = this;

		//----Get device size
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		

		accelerometer = new RCatAccelerometer( this );
		
		// The Handler is created on the UI thread, so it is bound to the main looper: messages
		// sent from any other thread run handleMessage on the main thread, where dialogs can be
		// built.
		handler = new Handler() {
			@Override
            public void handleMessage(Message msg) {
				switch(msg.what) {
				case HANDLER_SHOW_DIALOG:
					showDialog(((DialogMessage)msg.obj).title, ((DialogMessage)msg.obj).message);
				break;
				case HANDLER_SHOW_DIALOG_WITH_HANDLER:
					showDialog((RCatAlertDialogHandler)msg.obj);
				break;
				}
            }
        };
		
		Log.d(TAG, "onCreate !!!!!!!!!!!!!!!!!!!!!!!!!");
	}
	
	/**
	 * Delegates to the overridable getIAPHelperWrapper; the base version returns null, so callers
	 * get null unless a subclass overrides it.
	 */
	public static Object getIAPHelper()
	{
	    return instance.getIAPHelperWrapper();
	}
        
	// override this
    public Object getIAPHelperWrapper()
    {
        return null;
    }

	public void showLaunchImage(boolean show) {
		// do nothing here
	}

	/**
	 * Posts to the UI thread so that a subclass's showLaunchImage can touch views; the base
	 * showLaunchImage does nothing.
	 */
	public static void showLogo(final boolean show) {
		runToMainThread(new Runnable() {
			
			@Override
			public void run() {
				instance.showLaunchImage(show);
			}
		});
	}

	public static boolean canPreserveEGLContextOnPause() {
		return true;
	}
	
	public static void runToMainThread(Runnable runnable) {
		instance.runOnUiThread(runnable);
	}
	
	private static Handler handler;
	
	public static Context getContext(){
		return instance.getApplicationContext();
	}

	public static Activity getActivity() {
		return instance;
	}

	public static Handler getHandler() {
		return handler;
	}
	
	public static Object getService(String name) {
		return instance.getSystemService(name);
	}
	
	/**
	 * Releases any lock already held first, so calling this twice does not leave the earlier lock
	 * held with no reference to it.
	 */
	public static void wakeLockAcquire() {
		wakeLockRelease();
		wakeLock = ((PowerManager) getService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "RCatWakeLock");

		wakeLock.acquire();
	}
	
	public static void wakeLockRelease() {
		if( wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	
	
	public static String getCurrentLanguage() {
		
		
		// Locale.getLanguage gives a lowercase ISO code such as "en", or an empty string when the
		// default locale has no language.
		Locale currentLocale = Locale.getDefault();
		String languageName = currentLocale.getLanguage();
		
		Log.v(TAG, "getLanguageName" + languageName);

		return languageName;
	}
	
	public static String getCountryCode() {
		Locale currentLocale = Locale.getDefault();
		String countryCode = currentLocale.getCountry();
		
		Log.v(TAG, "getCountryCode" + countryCode);
		
		return countryCode;
	}
	
	public static String getScreenType() {
		return RCatPlatform.getScreenType();
	}

	
	/**
	 * When the model repeats the manufacturer, only the model is used, so the name is not doubled.
	 * For example, manufacturer "maker" with model "Z1" gives "Maker Z1", and model "maker Z1"
	 * also gives "Maker Z1". The startsWith check is case-sensitive.
	 */
	public static String getDeviceModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
	
	/**
	 * Uppercases only the first character and leaves the rest as it is; null or empty input gives
	 * "".
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Answers a few bundle-style keys and returns "" for any other key. The key must not be null
	 * because equals is called on it.
	 */
	public static String getMainBundleInfo(String key) {
		if( key.equals( "CFBundleDisplayName" )) {
			return appName;
		} else if( key.equals("CFBundleIdentifier" )) {
			return getRCatPackageName();
		} else if( key.equals("CFBundleVersion" )) {
			return getAppVersion();
		} else {
			return "";
		}
	}
	
	public static String getMainBundlePath() {
		if( apkFilePath == null) {
			updateResourcePathes();
		}
		return apkFilePath;
	}

	public static String getUserDocumentsPath() {

		Log.v(TAG, "getUserDocumentsPath() begin");
		Log.v(TAG, "getUserDocumentsPath() begin 2");
		
		if( externalStoragePath == null) {
			Log.v(TAG, "if (externalStoragePath == null) {");
			updateResourcePathes();
		}
		Log.v(TAG, "getUserDocumentsPath() end");
		return externalStoragePath;
	}

	public static String getRelativeUserResourcePath() {
		return nativeGetRelativeUserResourcePath();
	}

	/**
	 * Fills both cached paths in one pass; a missing package entry turns into a RuntimeException,
	 * so callers get no partly filled state.
	 */
	public static void updateResourcePathes() {
		Log.v(TAG, "updateResourcePathes() begin");
		PackageManager packMgmr = getActivity().getApplication().getPackageManager();
		Log.v(TAG, "PackageManager packMgmr = getActivity().getApplication().getPackageManager();");
		
		ApplicationInfo appInfo;
		try {
			appInfo = packMgmr.getApplicationInfo( getRCatPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
		}
		Log.v(TAG, "Unable to locate assets, aborting...");
		
		apkFilePath = appInfo.sourceDir;
		Log.v(TAG, "apkFilePath = appInfo.sourceDir;");

		// Gives a path of the form <external storage root>/Android/data/<package name>.
		externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + WRITABLE_PATH + getRCatPackageName();
		
		Log.v(TAG, "updateResourcePathes() end");
		Log.v("apk path", apkFilePath);
		Log.v("apk path", externalStoragePath);
	}

	/**
	 * Queries the PackageManager on every call without caching; any lookup failure is rethrown as
	 * a RuntimeException.
	 */
	public static String getAppVersion() {
		PackageManager packMgmr = getActivity().getApplication().getPackageManager();
		PackageInfo packageInfo;

		try {
			packageInfo = packMgmr.getPackageInfo( getRCatPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
            throw new RuntimeException("Unable to locate package info aborting...");
		}
		
		return packageInfo.versionName;
	}
	
	public static void enablePVRTC()
	{
		isPVRTCEnabled = true;
	}
	
	public static void enableATC()
	{
		isATCEnabled = true;
	}
	
	
	public static void enableS3TC()
	{
		isS3TCEnabled = true;
	}
	
	
	public static boolean isSupportPVRTC() {
		return isPVRTCEnabled;
	}
	
	public static boolean isSupportATC() {

		return isATCEnabled;
	}
	
	
	public static boolean isSupportS3TC() {
		return isS3TCEnabled;
	}
	
	public static int getSystemVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Reports true whenever startActivity returns; if no activity can handle the URL,
	 * startActivity throws instead.
	 */
	public static boolean openUrl(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		instance.startActivity(i);
		return true;
	}
	
	/**
	 * The dialog has to be built on the main thread, so it is queued on the handler; a null
	 * argument is only logged.
	 */
	public static void showMessageBox(RCatAlertDialogHandler alertDialogHandler) {
		// The dialog is shown by the main thread handler
		if(alertDialogHandler == null) {
			Log.d(TAG, "alertDialogHandler is null!");
		} else {
			Message msg = new Message();
			msg.what = HANDLER_SHOW_DIALOG_WITH_HANDLER;
			msg.obj = alertDialogHandler;
			handler.sendMessage(msg); 

		}
	}
	
	/**
	 * Only 8 bits per component are accepted. The data is copied raw into an ARGB_8888 bitmap, so
	 * it must hold at least width*height*4 bytes, or copyPixelsFromBuffer throws.
	 */
	public static void imageWriteToSavedPhotosAlbum(final byte[] data, final int width, final int height, final int bitsPerComponent) {
		
		if(bitsPerComponent != 8) {
			Log.d(TAG, "Wrong image format");
			return;
		}
		
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			
			ByteBuffer buffer = ByteBuffer.wrap(data);
			bmp.copyPixelsFromBuffer(buffer);
			
		
			// Flip vertically
			Matrix mirror=new Matrix();
			// preScale(1, -1) mirrors the rows, so the first row of data ends up at the bottom of
			// the saved image.
			mirror.preScale(1, -1);
			Bitmap flippedSprite=Bitmap.createBitmap(bmp , 0, 0, bmp.getWidth(), bmp.getHeight(), mirror, false);
			
			Calendar c = Calendar.getInstance(); 
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
	        
	        // The image title has the form <appName>_yyyyMMdd_HHmmss and uses the default time
	        // zone.
	        String currentDateAndTime = sdf.format(c.getTime());
	        
	        MediaStore.Images.Media.insertImage(instance.getContentResolver(), flippedSprite, instance.getAppName()+"_"+currentDateAndTime, "");
		
	}
	
	/**
	 * The title and message are localization keys that showDialog resolves; its OK button calls
	 * the native onExitDialogConfirm.
	 */
	public static void showMessageBox(String title, String message) {

		Message msg = new Message();
		msg.what = HANDLER_SHOW_DIALOG;
		msg.obj = new DialogMessage(title, message);
		handler.sendMessage(msg);

	}
	
	/**
	 * The flag is set as well as the sensor, so that pausing and resuming the activity keeps the
	 * game's choice.
	 */
	public static void enableAccelerometer() {
		accelerometerEnabled = true;
		accelerometer.enable();
	}
	
	public static void disableAccelerometer() {
		accelerometerEnabled = false;
		accelerometer.disable();
	}

	/**
	 * Cached on first call; later calls skip the Activity lookup.
	 */
	public static String getRCatPackageName() {

		if (packageName == null) {
			packageName = getActivity().getPackageName();
		}

		return packageName;
	}

	public static String getMacAddress() {
		WifiManager wifiMan = (WifiManager) instance.getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        return wifiInf.getMacAddress();
	}
    
	// ===========================================================
	// Methods
	// ===========================================================
	

	public static String getSha1MacAddress() {
		
        // Hashes the address string with SHA-1 and hex-encodes it. Adding 0x100 and then dropping
        // the first digit keeps leading zeros: 0x0a becomes "10a", then "0a". The 20 bytes give 40
        // characters. On any exception the unhashed value is returned, and a null address comes
        // back as null.
        String macAddr = getMacAddress();
        try {
        	MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(macAddr.getBytes());
			
			byte byteData[] = md.digest();			
		
			StringBuffer sb = new StringBuffer();
			for( int i=0; i<byteData.length; i++) {
				sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
			}
			
			macAddr = sb.toString();
			
		} catch (Exception e) {
		} 
		return macAddr;
	}
	
	public static String getMD5MacAddress() {
        String macAddr = getMacAddress();
        
         MessageDigest digest;
         try {
                 digest = java.security.MessageDigest.getInstance("MD5");
                 digest.update(macAddr.getBytes(), 0, macAddr.length());
                 // BigInteger.toString(16) drops leading zeros, so the result can be shorter than
                 // 32 characters: a digest starting with 0x0f gives a string starting with "f".
                 macAddr = new BigInteger(1, digest.digest()).toString(16);
         }
         catch (NoSuchAlgorithmException e) {
                 e.printStackTrace();
         }
         return macAddr;

	}

	public static void terminateProcess() {
		// Kills this process at once; no further lifecycle callbacks run.
		android.os.Process.killProcess( android.os.Process.myPid() );
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Restarts the sensor only if the game enabled it; onPause stopped it.
		if( accelerometerEnabled ) {
			accelerometer.enable();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		if( accelerometerEnabled ) {
			accelerometer.disable();
		}
	}
	
	/**
	 * Writes the static field, so the value is shared by every instance of the class.
	 */
	protected void setAppName( String appName ) {
		this.appName = appName;
	}
	
	protected String getAppName() {
		return appName;
	}

	/**
	 * The positive button is always added; the neutral and negative buttons are added only when
	 * their titles are non-empty. All three titles must be non-null because equals is called on
	 * them.
	 */
	private void showDialog(RCatAlertDialogHandler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle( handler.title)
		.setMessage( handler.body)
		.setPositiveButton( handler.positiveButtonTitle , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	handler.onClickPositiveButton();
            }
        });

		if(!handler.neutralButtonTitle.equals("")) {
			builder.setNeutralButton( handler.neutralButtonTitle, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
            		handler.onClickNeutralButton();
            	}
	        });
		}

		if(!handler.negativeButtonTitle.equals("")) {
			builder.setNegativeButton( handler.negativeButtonTitle, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
            		handler.onClickNegativeButton();
            	}
	        });
		}
		
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void showDialog(String title, String message) {
		// Each shown string goes through RCatLocalization; Cancel only dismisses the dialog, while
		// OK hands control to native code.
		Dialog dialog = new AlertDialog.Builder(this)
			.setNegativeButton(RCatLocalization.getStringLocalized("str_exit_game_cancel"), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            }
	        }).setTitle( RCatLocalization.getStringLocalized(title)).setMessage( RCatLocalization.getStringLocalized(message))
	        .setPositiveButton(RCatLocalization.getStringLocalized("str_exit_game_ok"), new DialogInterface.OnClickListener() {
	
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	onExitDialogConfirm();
	            }
	
	        }).create();
	
	        dialog.show();
	}
	
	/**
	 * Null until onCreate assigns it; static accessors that use it fail before that.
	 */
	public static RCatGameActivity instance = null;

	private static native String nativeGetRelativeUserResourcePath();
	public static native void onExitDialogConfirm();
	public static native void onBackButtonPressed();
}
