/*
 * Drives a native engine from a custom GL surface view. Surface creation passes the screen size to
 * native init, and each frame is paced to a settable interval before native rendering. Input, text
 * and lifecycle events are forwarded to static native methods. setScreenWidthAndHeight must run
 * before the surface is created, because onSurfaceCreated reads the stored size.
 */
package com.renvelio.engine;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;

import com.renvelio.engine.gl.GLSurfaceViewCustom;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RCatRenderer implements GLSurfaceViewCustom.Renderer
{

	// ===========================================================
	// Constants
	// ===========================================================

    private final static long NANOSECONDSPERSECOND = 1000000000L;
    private final static long NANOSECONDSPERMILLISECOND = 1000000L;
    /**
     * Defaults to 60 frames per second: 1/60 of a second is 16,666,666.67 ns, which the cast
     * truncates to 16,666,666.
     */
    private static long animationInterval = (long)(1.0 / 60 * RCatRenderer.NANOSECONDSPERSECOND);

	// ===========================================================
	// Fields
	// ===========================================================

	private long last;
	
	private int screenWidth;

	private int screenHeight;

	enum ScreenOrientation {
		Portrait,
		LandScape
	}
	
	private ScreenOrientation screenOrientation = ScreenOrientation.LandScape;

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setScreenWidthAndHeight(int w, int h)
	{
		// Width takes the shorter side and height the longer, e.g. 1920x1080 becomes 1080x1920.
		// Landscape, reverse and sensor landscape requests swap them back.
		this.screenWidth = Math.min(w, h);
		this.screenHeight = Math.max(w,h);
		// Any other requested orientation, unspecified included, keeps the shorter side as width.
		if(RCatGameActivity.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
			RCatGameActivity.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
			RCatGameActivity.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
			) {
			final int tmp = this.screenWidth;
			this.screenWidth = this.screenHeight;
			this.screenHeight = tmp;
		}
		
		
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{	
		// Extension names are matched as substrings of the space-separated list the driver
		// returns.
		final String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		// Only PVRTC support is reported to the activity.
		if(extensions.contains("GL_IMG_texture_compression_pvrtc")){
			RCatGameActivity.enablePVRTC();
		}
		else if(extensions.contains("GL_AMD_compressed_ATC_texture") || extensions.contains("GL_ATI_texture_compression_atitc")){
		}       
		else if(extensions.contains("GL_OES_texture_compression_S3TC")){
		}
		else if(extensions.contains("GL_EXT_texture_compression_s3tc")){
		}

		// Both the native init and the frame clock start here, so the first frame is paced from
		// surface creation.
		RCatRenderer.nativeInit(this.screenWidth, this.screenHeight);
		last = System.nanoTime();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		
	}


	@Override
	public void onDrawFrame(GL10 gl)
	{
		final long now = System.nanoTime();
		final long interval = now - last;
			// Waits out the rest of the animation interval since the previous frame began, and
			// starts the next interval once the wait is over, so frames come no faster than it.
			if (interval < animationInterval) {
				try {
					// Integer division drops the sub-millisecond part. With 10 ms elapsed of
					// 16,666,666 ns, the sleep is 6 ms, not 6.67, so frames can come slightly
					// early. An interrupt just ends the wait.
					Thread.sleep((animationInterval - interval) / NANOSECONDSPERMILLISECOND);
				} catch (InterruptedException e) {
				}
			}
			// last marks when rendering begins, so render time counts toward the next interval. A
			// frame that takes longer than the interval is followed by no sleep at all.
			last = System.nanoTime();
			RCatRenderer.nativeRender();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void handleActionDown(final int[] id, final float[] x, final float[] y)
	{		
			// The three arrays are parallel: index i holds one pointer's id and its x and y.
			RCatRenderer.nativeTouchesBegin(id, x, y);
	}

	public void handleActionUp(final int[] id, final float[] x, final float[] y)
	{
			RCatRenderer.nativeTouchesEnd(id, x, y);
		
	}

	public void handleActionCancel(final int[] id, final float[] x, final float[] y)
	{
			RCatRenderer.nativeTouchesCancel(id, x, y);
	}

	public void handleActionMove(final int[] id, final float[] x, final float[] y)
	{
			RCatRenderer.nativeTouchesMove(id, x, y);
	}

	public void handleBackButton()
	{
		// Back is sent as an ordinary key-down with the platform back key code, and the native
		// boolean result is discarded.
		RCatRenderer.nativeKeyDown(KeyEvent.KEYCODE_BACK);
	}

	public void handleKeyDown(final int keyCode)
	{
		RCatRenderer.nativeKeyDown(keyCode);
	}

	public void handleOnPause()
	{
		RCatRenderer.nativeOnPause();
	}

	public void handleOnResume()
	{
		RCatRenderer.nativeOnResume();
	}
	
	public void handleOnStart()
	{
		RCatRenderer.nativeOnStart();
	}

	public void handleOnStop()
	{
		RCatRenderer.nativeOnStop();
	}

	public static void setAnimationInterval(final double interval)
	{
        // Converts seconds to nanoseconds, truncated: 1/30 gives 33,333,333. The field is static,
        // so the new value applies to every renderer from its next frame.
        RCatRenderer.animationInterval = (long)(interval * RCatRenderer.NANOSECONDSPERSECOND);
    }

	public void handleInsertText(final String insertText)
	{
		RCatRenderer.nativeInsertText(insertText);
	}

	public void handleDeleteBackward()
	{
		RCatRenderer.nativeDeleteBackward();
	}

	public String getContentText()
	{
		// Returns the native side's current text content.
		return RCatRenderer.nativeGetContentText();
	}

	// ===========================================================
	// Native Methods
	// ===========================================================

	private static native boolean nativeKeyDown(final int keyCode);
	private static native void nativeInsertText(final String insertText);
	private static native void nativeDeleteBackward();
	private static native String nativeGetContentText();
	private static native void nativeRender();
	private static native void nativeOnPause();
	private static native void nativeOnResume();
	private static native void nativeOnStart();
	private static native void nativeOnStop();
	private static native void nativeInit(final int width, final int height);
	private static native void nativeTouchesBegin(final int[] id, final float[] x, final float[] y);
	private static native void nativeTouchesEnd(final int[] id, final float[] x, final float[] y);
	private static native void nativeTouchesMove(final int[] id, final	float[] x, final float[] y);
	private static native void nativeTouchesCancel(final int[] id, final float[] x, final float[] y);

	@Override
	public void onSurfaceLost() {
		
		
	}
}
