package com.renvelio.engine;

import static org.junit.Assert.fail;

import com.renvelio.games.orcs.world.GameActivity;

import java.lang.reflect.Field;
import java.util.List;

import nativeengine.NativeEngine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the game as Android does under Robolectric. Robolectric keeps the static state of the
 * game's classes from one test to the next, so the caches that outlive an activity are cleared
 * first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;

	@Before
	public void clearEngineAndCaches() throws Exception {
		NativeEngine.reset();
		setStatic(RCatIAPHelper.class, "instance", null);
		setStatic(RCatPlatform.class, "screenType", null);
		setStatic(RCatPlatform.class, "expansionFilePath", "");
		setStatic(RCatGameActivity.class, "packageName", null);
		setStatic(RCatGameActivity.class, "externalStoragePath", null);
	}

	protected GameActivity launch() {
		controller = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
		activity = controller.get();
		return activity;
	}

	/** Waits for the engine to hear of name, from the GL thread or the main looper. */
	protected static List<String> awaitEngine(String name) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			List<String> calls = NativeEngine.calls(name);
			if (!calls.isEmpty())
				return calls;
			Thread.sleep(50);
		}
		fail(name + " never reached the engine: " + NativeEngine.calls);
		return null;
	}

	protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
