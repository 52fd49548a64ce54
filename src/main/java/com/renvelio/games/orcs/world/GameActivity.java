/*
 * Runs the game's only Android activity. On creation it sets up the social, purchase, notification
 * and ad helpers, then does one of two things: it starts the expansion-file download and ends the
 * process, or it builds a frame holding a text field, an OpenGL surface and a logo cover, and
 * starts the sound engine. The expansionFileDelivered flag is set only on that second path. Later
 * lifecycle calls check it before touching mGLView, which only initialize creates. Pausing shows
 * the logo and resuming hides it a second later, and immersive fullscreen is reapplied whenever
 * the system bars return or focus comes back.
 */
package com.renvelio.games.orcs.world;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applifier.android.discovery.IApplifierViewListener;
import com.renvelio.engine.RCatAdHelper;
import com.renvelio.engine.RCatAnalyticsHelper;
import com.renvelio.engine.RCatDownloaderGameActivity;
import com.renvelio.engine.RCatEditText;
import com.renvelio.engine.RCatFacebookHelper;
import com.renvelio.engine.RCatGLSurfaceView;
import com.renvelio.engine.RCatIAPHelper;
import com.renvelio.engine.RCatIAPHelperAmazon;
import com.renvelio.engine.RCatIAPHelperGooglePlay;
import com.renvelio.engine.RCatNotificationHelper;
import com.renvelio.engine.RCatPlatform;
import com.renvelio.engine.RCatPlayServicesHelper;
import com.renvelio.engine.RCatRenderer;
import com.renvelio.engine.RCatSoundEngine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressLint("NewApi")
public class GameActivity extends RCatDownloaderGameActivity implements IApplifierViewListener {
	
	/**
	 * Set true only in onCreate, once the expansion file is present and accepted. onPause,
	 * onResume, onStart, onStop and onDestroy check it before using mGLView or the purchase,
	 * analytics and ad helpers.
	 */
	private boolean expansionFileDelivered = false;
	/**
	 * Holds SDK_INT as read in onCreate; onWindowFocusChanged compares it against KITKAT to decide
	 * whether to reapply the immersive flags.
	 */
	private int currentApiVersion =  0;
	/**
	 * Static and public so code outside the activity can reach the game surface; within this class
	 * only initialize assigns it.
	 */
	public static RCatGLSurfaceView mGLView; 
	private ImageView logoImage; 
	
	static {
	    // Runs once when the class is first initialized, before onCreate, loading the three native
	    // libraries in this order; a library that cannot be found makes class loading fail with
	    // UnsatisfiedLinkError.
	    System.loadLibrary("crystax");
	    System.loadLibrary("openal");
	    System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("GameActivity","onCreate " + getIntent().getExtras());
		super.onCreate(savedInstanceState);
		
		super.setAppName(getString(R.string.app_name));
		
		// These helpers get onCreate on every launch, before the expansion check, so they are set
		// up even when the download path follows.
		RCatPlayServicesHelper.onCreate(savedInstanceState);
		RCatFacebookHelper.onCreate(this, savedInstanceState);
		
		RCatIAPHelper.onCreate(this);
		RCatNotificationHelper.onCreate();
		RCatAdHelper.onCreate(this);
		
		// Without the expansion file, the download service is started and the process is ended;
		// initialize is skipped and expansionFileDelivered stays false.
		if (!expansionFileDelivered()) {
			startDownloadService();
			terminateProcess();
		} else { 
			// validateExpansionFile here always returns true, so any delivered file leads straight
			// to initialize.
			if (validateExpansionFile()) {
				expansionFileDelivered = true;
				initialize();
			}
		}
		
		currentApiVersion = android.os.Build.VERSION.SDK_INT;
		// On KitKat (API 19) and later, both the status and navigation bars are hidden in sticky
		// immersive mode; the LAYOUT flags lay content out as if the bars were absent, so it does
		// not shift when they slide back in.
		if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
		     getWindow().getDecorView().setSystemUiVisibility(
		        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		        |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	            |View.SYSTEM_UI_FLAG_FULLSCREEN);
		    final View decorView = getWindow().getDecorView();
		    decorView
		            .setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
		                @Override
		                public void onSystemUiVisibilityChange(int visibility) {
		                    // The fullscreen bit clears when the user brings the bars back, and
		                    // setting the same flags again hides them.
		                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
		                        decorView.setSystemUiVisibility(
		                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		                        |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		                        |View.SYSTEM_UI_FLAG_FULLSCREEN);
		                    }
		                }
		            });
		}
		
		// A launch from a push notification carries a push_id extra, which is reported to the
		// notification helper; if there are extras but no push_id, null is reported.
		if (getIntent().getExtras() != null) {
			String push_id = getIntent().getStringExtra("push_id");
			Log.v("GameActivity","push id " + push_id);
			RCatNotificationHelper.reportPushNotification(push_id);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // Losing focus, as to a dialog, leaves the flags alone; they are reapplied only when focus
	    // returns, and only on KitKat or later.
	    if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
	        getWindow().getDecorView().setSystemUiVisibility(
	        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            |View.SYSTEM_UI_FLAG_FULLSCREEN);
	    }
	}
	
	/**
	 * The archive extracted is the one named by getExpansionFileName, or the first file listed in
	 * the obb folder when that is missing. Any exception is printed and swallowed, and nothing
	 * happens when the folder is absent.
	 */
	public void extract(){
		String pktName = getApplicationContext().getPackageName();
		File root = Environment.getExternalStorageDirectory();
		// For package com.example.app this gives <external storage>/Android/obb/com.example.app.
		File expPath = new File(root.toString()+"/Android/obb/"+pktName);
		
		Log.v("Extract From File path",root.toString()+"/Android/obb/"+pktName);
		
		if(expPath.exists()){
			Log.v("Extract From File path", "Path exist");
			try {
				String strMainPath = expPath + "/" + getExpansionFileName();
				Log.v("Extract From File path", "===>" + strMainPath);
				Log.v("Extract From File path", "===>" + expPath.listFiles().toString());
				if (!new File(strMainPath).exists())
					strMainPath = expPath + "/" + expPath.listFiles()[0].getName();
				Log.v("Extract From File path", "===>" + strMainPath);
				File f = new File(strMainPath);
				if(f.exists())
					Log.e("Extract From File path", "===> exist");
				else
					Log.e("Extract From File path", "===> not exist");
				Log.v("Extract From File path", "userDirPath " + getUserDocumentsPath());
				// The result is only logged; extract itself returns nothing.
				boolean flag = extractZip(strMainPath, getUserDocumentsPath());
				Log.e("Extract From File path", "===>" + flag);
			} catch (Exception e) {			
				e.printStackTrace();
			}		
		}
		
	}
	
	
	private boolean unpackZip(String path, String expPath) {
		FileInputStream is;
		ZipInputStream zis;
		try {
			String filename;
			is = new FileInputStream(path);		
			zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;
			
			while ((ze = zis.getNextEntry()) != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;
				
				filename = ze.getName();
				
				new File(expPath + filename).getParentFile().mkdirs();
				FileOutputStream fout = new FileOutputStream(expPath + filename);
				while ((count = zis.read(buffer)) != -1) {
					baos.write(buffer, 0, count);
					byte[] bytes = baos.toByteArray();
					fout.write(bytes);
					baos.reset();
				}
				
				fout.close();				
				zis.closeEntry();
			}
			
			zis.close();
		} catch(IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Unpacks each entry of pathOfZip under pathToExtract, creating folders as needed and
	 * replacing existing files. Failing to open the archive or to close it returns false. An
	 * exception raised inside the entry loop outside a single file's copy is logged and ends the
	 * loop, but the method still returns true.
	 */
	private boolean extractZip(String pathOfZip, String pathToExtract)
	{

		final int BUFFER_SIZE = 1024;
		BufferedOutputStream fout;
		ZipEntry ze;
		ZipInputStream zin;
		int size;
		byte[] buffer = new byte[BUFFER_SIZE];
		FileOutputStream out;
		
		try
		{			
			//Create a file instance that represents the directory specified with the 'pathToExtract' parameter
			File f = new File(pathToExtract);
			//If the directory doesn't exists create it
			if (!f.isDirectory())
			{
				f.mkdirs();
			}

			//Construct a ZipInputStream to be able to read the ZipEntries of the zip file passed through the 'pathOfZip' parameter 
			zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(pathOfZip), BUFFER_SIZE));

			try
			{
				//Loops through all the ZipEntries of the zip file
				while ((ze = zin.getNextEntry()) != null)
				{
					//Build the output path of the ZipEntry inside the target directory
					String path = pathToExtract + "/" + ze.getName();

					//Skip entries that would end up outside the target directory
					if (!new File(path).getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator))
					{
						continue;
					}

					//If the ZipEntry represents a directory we make sure that the directory is created.
					if (ze.isDirectory()) 
					{
						//Create a File instance representing the folder specified in the ZipEntry path
						File unzipFile = new File(path);
						//If the directory doesn't exist we ensure to create it.
						if (!unzipFile.isDirectory())
						{
							unzipFile.mkdirs();
						}
					}
					else
					{
						//Handling only the files , we will create a FileOutputStream and pass it to the BufferedOutputStream constructor
						//The entry's folder may have no entry of its own
						new File(path).getParentFile().mkdirs();
						// Passing false truncates, so an existing file is replaced rather than
						// appended to.
						out = new FileOutputStream(path, false);
						fout = new BufferedOutputStream(out, BUFFER_SIZE);

						try
						{
							// read returns -1 at the end of the current entry rather than the
							// whole archive, so each file receives only its own bytes.
							while ((size = zin.read(buffer, 0, BUFFER_SIZE)) != -1)
							{
								fout.write(buffer, 0, size);
							}

							//We must close the ZipEntry in order to be able to continue with the next entry. 
							zin.closeEntry();
						}
						catch (Exception e)
						{
							// A failure while copying one file is logged, and the loop moves on to
							// the next entry.
							Log.e("Extract From File path", "Unzip exception 1:" + e.toString());
						}
						finally
						{
							//Cleaning up
							fout.flush();
							fout.close();
						}
					}

				}
			}
			catch (Exception e)
			{
				Log.e("Extract From File path", "Unzip exception2 :" + e.toString());
			}
			finally
			{
				// Closes the archive whether the loop finished or stopped early.
				zin.close();
			}
		}
		catch(Exception e)
		{
			Log.e("Extract From File path", "Unzip exception :" + e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the screen as a FrameLayout whose children stack in the order they are added. The
	 * text field is at the bottom, the GL surface is over it, and the logo is on top, covering the
	 * game until showLaunchImage(false) or hideLaunchImage hides it.
	 */
	void initialize(){
		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    	FrameLayout framelayout = new FrameLayout(this);
    	framelayout.setLayoutParams(framelayout_params);
    	
    	mGLView = new RCatGLSurfaceView(this);
    	
    	ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	RCatEditText edittext = new RCatEditText(this);
    	edittext.setLayoutParams(edittext_layout_params);
    	edittext.setText("");
    	
    	framelayout.addView(edittext);
    	
    	// The framework saves and restores a view's state only if the view has an id, so 100 is
    	// assigned when none is set.
    	if(mGLView.getId() == View.NO_ID) {
    		Log.v("GameActivity","View.NO_ID");
    		mGLView.setId(100);
    	}
    	framelayout.addView(mGLView);   	
    	mGLView.setRCatRenderer(new RCatRenderer());
    	mGLView.setTextField(edittext);
    	
    	logoImage = new ImageView(this);
    	logoImage.setImageResource(R.drawable.logo);
    	logoImage.setBackgroundColor(Color.WHITE);
    	logoImage.setScaleType(ImageView.ScaleType.CENTER);
    	framelayout.addView(logoImage);
    	
    	setContentView(framelayout);
    	
    	// Locks the screen to landscape while letting the sensor choose either landscape side.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    	RCatSoundEngine.initSoundManager(this);
	}

	@Override
	protected boolean validateExpansionFile() {
		return true;
	}

	@Override
	protected void initializeDownloadUI() {
		// Do nothing;
	}

	@Override
	public void showLaunchImage(boolean show) {
		// INVISIBLE keeps the logo's layout space, so toggling it does not re-lay out the frame.
		logoImage.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void hideLaunchImage() {
		// Posting to the view runs the hide on the UI thread after 1000 ms, so the logo stays up
		// for a second after resume.
		logoImage.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				logoImage.setVisibility(View.INVISIBLE);
			}
			
		}, 1000);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("GameActivity","onActivityResult");
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results reach the purchase, Facebook and Play Services helpers in that order, after the
		// base class has handled them.
		RCatIAPHelper.onActivityResult(requestCode, resultCode, data);
		RCatFacebookHelper.onActivityResult(this, requestCode, resultCode, data);
		RCatPlayServicesHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {  
		Log.v("GameActivity","onPause");

	    super.onPause();  
	    RCatFacebookHelper.onPause();
	    if(expansionFileDelivered) {

		    mGLView.onPause();  
		    RCatAnalyticsHelper.onEndSession(this);
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);  
			// Notification pause runs only while the screen is on, so a pause caused by the screen
			// turning off skips it.
			boolean isScreenOn = powerManager.isScreenOn();
			if (isScreenOn) 
				RCatNotificationHelper.onPause(this);
			
			// The logo covers the surface while paused, and onResume hides it again after the
			// delay.
			showLaunchImage(true);
	    } 
	}  
	  
	@Override
	protected void onResume() {  
		Log.v("GameActivity","onResume");

	    super.onResume();
	    RCatFacebookHelper.onResume();
	    // The Play Services check result only drives a log line.
	    if(RCatNotificationHelper.checkPlayServices()) {
			Log.v("GameActivity","push notification enabled");

	    }
	    
	    if(expansionFileDelivered) {
		    mGLView.onResume();
		    RCatAnalyticsHelper.onStartSession(this);
	    	RCatNotificationHelper.onResume(this);
		    RCatAdHelper.onResume(this);
		    
		    hideLaunchImage();
	    }
	}  

	@Override
	protected void onSaveInstanceState(Bundle outState) { 
		Log.v("GameActivity","onSaveInstanceState");

		super.onSaveInstanceState(outState);
		
		RCatFacebookHelper.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		Log.v("GameActivity","onStart");

		super.onStart();
		
		if(expansionFileDelivered) {
			mGLView.onStart();
		    RCatIAPHelper.onStart(this);
		    RCatPlayServicesHelper.onStart();
		}
	}
	
	@Override
	protected void onStop() {
		Log.v("GameActivity","onStop");

		super.onStop();
		
		if(expansionFileDelivered) {
			mGLView.onStop();
		    RCatIAPHelper.onStop(this);
		}
		
		// Runs on every stop, while its onStart counterpart runs only once the game has been set
		// up.
		RCatPlayServicesHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.v("GameActivity","onDestroy");

		super.onDestroy();
		RCatFacebookHelper.onDestroy();
		if(expansionFileDelivered)
			RCatIAPHelper.onDestroy(this);
	}

	@Override
	public Object getIAPHelperWrapper() {
		// Picks the purchase backend from the store platform; any platform other than Amazon or
		// Google Play gets null.
		RCatPlatform.Platform platform = RCatPlatform.getPlaftorm();

		if (platform == RCatPlatform.Platform.AMAZON) {
			return new RCatIAPHelperAmazon();
		} else if (platform == RCatPlatform.Platform.GOOGLE_PLAY) {
			return new RCatIAPHelperGooglePlay();
		}
		
		return null;
	}

	/**
	 * Animated, banner and custom interstitial readiness are ignored, while featured games and
	 * interstitials below are shown as soon as they are ready.
	 */
	@Override
	public void onAnimatedReady() {
		
	}

	@Override
	public void onBannerReady() {
		
	}

	@Override
	public void onCustomInterstitialReady() {
		
	}

	@Override
	public void onFeaturedGamesReady() {
		RCatAdHelper.showFeaturedGames();
	}
	
	@Override
	public void onInterstitialReady() {
		RCatAdHelper.showInterstitial();
	}
}
