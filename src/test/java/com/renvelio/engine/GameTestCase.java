package com.renvelio.engine;

import static org.junit.Assert.fail;

import com.renvelio.games.orcs.world.GameActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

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
		if (!await(() -> !NativeEngine.calls(name).isEmpty()))
			fail(name + " never reached the engine: " + NativeEngine.calls);
		return NativeEngine.calls(name);
	}

	/** Runs the main looper until done holds, asking it once per turn (background threads need the time), for at most 5 s. */
	protected static boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 250)
				return false;
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		return true;
	}

	protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
