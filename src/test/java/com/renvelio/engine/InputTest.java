/*
 * Feeds the game's GL view a surface, frames, touches, keys and soft-keyboard text, then checks
 * the native calls each one produces. The renderer is taken out of the GL view by reflection and
 * driven by hand. A GL10 proxy stands in for the context, so onSurfaceCreated sees whatever
 * extension list a test passes. Input is handed to the GL thread, so flushGlThread queues a latch
 * behind it and waits before the recorded calls are read.
 */
package com.renvelio.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.inputmethod.InputMethodManager;

import com.renvelio.games.orcs.world.GameActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;

import nativeengine.NativeEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class InputTest extends GameTestCase {

	static GL10 gl(String extensions) {
		// Every method of the proxy returns the extension string, so it only serves calls whose
		// result is a String.
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> extensions);
	}

	RCatRenderer renderer() throws Exception {
		// mRenderer is private to RCatGLSurfaceView, hence the reflection on the static GL view.
		Field field = RCatGLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		return (RCatRenderer) field.get(GameActivity.mGLView);
	}

	static MotionEvent touch(int action, int pointers) {
		PointerProperties[] props = new PointerProperties[pointers];
		PointerCoords[] coords = new PointerCoords[pointers];
		// Pointer i gets id i at x = 10 + 20i and y = 20 + 20i, so pointer 0 sits at (10, 20) and
		// pointer 1 at (30, 40), the values the assertions expect.
		for (int i = 0; i < pointers; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = 10 + 20 * i;
			coords[i].y = 20 + 20 * i;
		}
		return MotionEvent.obtain(0, 0, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Waits until the GL thread has run everything queued before. */
	static void flushGlThread() throws InterruptedException {
		// The latch is counted down by a task queued after all earlier GL work, so its release
		// shows that work has run; the wait is capped at five seconds.
		CountDownLatch done = new CountDownLatch(1);
		RCatGLSurfaceView.runToGLThread(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	InputMethodManager ime() {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Test
	public void surfaceFramesTouchesAndKeysReachTheEngine() throws Exception {
		// Clearing isPVRTCEnabled first means only the extension list below can turn it on.
		setStatic(RCatGameActivity.class, "isPVRTCEnabled", false);
		launch();
		// The layout is 480 wide and 800 tall, yet nativeInit receives 800, 480 because the
		// activity asks for landscape and the sides are swapped.
		GameActivity.mGLView.layout(0, 0, 480, 800);
		renderer().onSurfaceCreated(gl("GL_OES_depth24 GL_IMG_texture_compression_pvrtc"), null);
		renderer().onDrawFrame(null);
		assertEquals("landscape, as the game asks", Arrays.asList("nativeInit(800, 480)"), NativeEngine.calls("nativeInit"));
		assertTrue(RCatGameActivity.isSupportPVRTC());
		assertEquals(1, NativeEngine.calls("nativeRender").size());

		GameActivity.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
		// The pointer index 1 is packed above the action bits, making this the second finger going
		// down.
		GameActivity.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2));
		GameActivity.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2));
		GameActivity.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		flushGlThread();
		// Key codes 19 and 4 are DPAD up and back; back is passed to the engine like any other
		// key.
		assertEquals(Arrays.asList("nativeKeyDown(19)", "nativeKeyDown(4)"), NativeEngine.calls("nativeKeyDown"));
		// Each begin names only the finger that went down, while the move carries both fingers and
		// the up names only the first.
		assertEquals(Arrays.asList("nativeTouchesBegin([0], [10.0], [20.0])", "nativeTouchesBegin([1], [30.0], [40.0])"),
				NativeEngine.calls("nativeTouchesBegin"));
		assertEquals(Arrays.asList("nativeTouchesMove([0, 1], [10.0, 30.0], [20.0, 40.0])"), NativeEngine.calls("nativeTouchesMove"));
		assertEquals(Arrays.asList("nativeTouchesEnd([0], [10.0], [20.0])"), NativeEngine.calls("nativeTouchesEnd"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void onlyLandscapeRequestsTurnTheSurfaceAndPvrtcIsNotedOnlyWhenListed() throws Exception {
		setStatic(RCatGameActivity.class, "isPVRTCEnabled", false);
		launch();
		// Portrait passes 800 by 480 on as 480, 800, while reverse landscape and landscape both
		// turn 480 by 800 into 800, 480. An S3TC-only list and an empty list leave PVRTC off.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		renderer().setScreenWidthAndHeight(800, 480);
		renderer().onSurfaceCreated(gl("GL_OES_texture_compression_S3TC"), null);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		renderer().setScreenWidthAndHeight(480, 800);
		renderer().onSurfaceCreated(gl(""), null);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		renderer().setScreenWidthAndHeight(480, 800);
		renderer().onSurfaceCreated(gl(""), null);
		assertEquals(Arrays.asList("nativeInit(480, 800)", "nativeInit(800, 480)", "nativeInit(800, 480)"), NativeEngine.calls("nativeInit"));
		assertFalse(RCatGameActivity.isSupportPVRTC());
	}

	@Test
	public void keyboardOpensTypingSendsOnlyChangesAndBackClosesIt() throws Exception {
		launch();
		RCatGLSurfaceView.openIMEKeyboard();
		ShadowLooper.idleMainLooper();
		RCatEditText field = GameActivity.mGLView.getTextField();
		assertTrue(field.hasFocus());
		assertTrue(shadowOf(ime()).isSoftInputVisible());

		// Going from abc to abd sends only the difference, one delete for c and an insert of d,
		// rather than the whole text again.
		field.setText("abc");
		field.setText("abd");
		flushGlThread();
		assertEquals(Arrays.asList("nativeInsertText(abc)", "nativeDeleteBackward()", "nativeInsertText(d)"),
				NativeEngine.calls.stream().filter(c -> c.matches("native(InsertText|DeleteBackward).*")).collect(Collectors.toList()));

		// Back on the text field hides the soft keyboard and hands focus back to the GL view.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertFalse(shadowOf(ime()).isSoftInputVisible());
		assertTrue(GameActivity.mGLView.hasFocus());
	}
}
