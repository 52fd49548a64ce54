/*
 * Checks three stores the engine uses. RCatUserDefaults stages writes until synchronize.
 * RCatKeychainHelper keeps values in files under the app's files directory by group and service,
 * and needs external storage mounted. RCatSoundEngine's effects are observed through the shadow of
 * its SoundPool. The @Before drops staged edits, replaces the static keychain instance and
 * remounts storage, so no test inherits another's state.
 */
package com.renvelio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

public class StorageTest extends GameTestCase {

	@Before
	public void clearStores() throws Exception {
		setStatic(RCatUserDefaults.class, "editor", null);
		setStatic(RCatKeychainHelper.class, "instance", new RCatKeychainHelper());
		// Mounted is the normal case; one test unmounts storage to see the keychain refuse.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void userDefaultsAreStoredOnSynchronizeAndErasedOnReset() {
		launch();
		RCatUserDefaults.setBoolForKey("music", true);
		RCatUserDefaults.setIntegerForKey("level", 4);
		RCatUserDefaults.setFloatForKey("speed", 1.5f);
		RCatUserDefaults.setDoubleForKey("gold", 2.25);
		RCatUserDefaults.setStringForKey("name", "Grom");
		// synchronize writes the staged values and returns true; only after that can they be read.
		assertTrue(RCatUserDefaults.synchronize());
		assertTrue(RCatUserDefaults.getBoolForKey("music", false));
		assertEquals(4, RCatUserDefaults.getIntegerForKey("level", 0));
		assertEquals(1.5f, RCatUserDefaults.getFloatForKey("speed", 0), 0);
		assertEquals(2.25, RCatUserDefaults.getDoubleForKey("gold", 0), 0);
		assertEquals("Grom", RCatUserDefaults.getStringForKey("name", ""));
		// Reset erases the stored values, so each getter falls back to its default.
		RCatUserDefaults.resetUserDefaults();
		assertEquals(0, RCatUserDefaults.getIntegerForKey("level", 0));
		assertEquals("none", RCatUserDefaults.getStringForKey("name", "none"));
	}

	@Test
	public void stagedUserDefaultsAreNotReadBeforeSynchronize() {
		launch();
		RCatUserDefaults.setStringForKey("name", "Grom");
		assertEquals("none", RCatUserDefaults.getStringForKey("name", "none"));
	}

	@Test
	public void keychainKeepsValuesPerServiceAndGroupUntilRemoved() {
		launch();
		assertTrue(RCatKeychainHelper.storeUserData("token", "abc", "login", "orcs"));
		// The path is keychain, then the group (fourth argument), then the service (third
		// argument).
		assertTrue("kept in the app's own files", new File(activity.getFilesDir(), "keychain/orcs/login").exists());
		assertTrue(RCatKeychainHelper.storeUserData("token", "xyz", "login", "shared"));
		assertEquals("abc", RCatKeychainHelper.getStoredUserData("token", "login", "orcs"));
		assertEquals("xyz", new RCatKeychainHelper().getUserData("token", "login", "shared"));
		// Removing one group leaves the other group's value under the same service and key.
		RCatKeychainHelper.removeAllItemsForService("login", "orcs");
		assertNull(RCatKeychainHelper.getStoredUserData("token", "login", "orcs"));
		assertNull(new RCatKeychainHelper().getUserData("token", "login", "orcs"));
		assertEquals("xyz", new RCatKeychainHelper().getUserData("token", "login", "shared"));
		// The engine hands every call new strings, as JNI makes them.
		assertNull(RCatKeychainHelper.getStoredUserData("token", new String("login"), new String("orcs")));
	}

	@Test
	public void keychainRemoveAllItemsEmptiesEveryGroup() {
		launch();
		RCatKeychainHelper.storeUserData("token", "abc", "login", "orcs");
		RCatKeychainHelper.storeUserData("token", "xyz", "login", "shared");
		// Every group is cleared, both for the static instance and for a helper created
		// afterwards.
		RCatKeychainHelper.removeAllItems();
		assertNull(RCatKeychainHelper.getStoredUserData("token", "login", "shared"));
		assertNull(new RCatKeychainHelper().getUserData("token", "login", "orcs"));
		assertNull(new RCatKeychainHelper().getUserData("token", "login", "shared"));
	}

	@Test
	public void keychainWithoutSdCardStoresNothingAndReadsEmpty() {
		launch();
		// With storage removed, a store returns false and a read gives the empty string rather
		// than null. After remounting, a fresh helper finds nothing, so nothing was written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(RCatKeychainHelper.storeUserData("token", "abc", "login", "orcs"));
		assertEquals("", RCatKeychainHelper.getStoredUserData("token", "login", "orcs"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertNull(new RCatKeychainHelper().getUserData("token", "login", "orcs"));
	}

	/**
	 * Reads a declared field, private ones included; of is null for a static field.
	 */
	private static Object field(Class<?> owner, Object of, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	/**
	 * Writes a one-byte file so the path exists, and returns that path.
	 */
	private String sound(String name) throws Exception {
		File file = new File(activity.getFilesDir(), name);
		Files.write(file.toPath(), new byte[] {1});
		return file.getPath();
	}

	@Test
	public void effectsPlayOnceLoadedAndStartSilentWhileMuted() throws Exception {
		launch();
		// Reaches the SoundPool through the static soundManager and its mSoundPool field.
		ShadowSoundPool pool = shadowOf((SoundPool) field(RCatSoundManager.class,
				field(RCatSoundEngine.class, null, "soundManager"), "mSoundPool"));
		String hit = sound("hit.ogg");
		String horn = sound("horn.ogg");
		RCatSoundEngine.playEffect(hit, true, 0.8f);
		// The effect is not loaded yet, so nothing plays. The load notice then starts the queued
		// play at 0.8, looping (-1).
		assertFalse(pool.wasPathPlayed(hit));
		pool.notifyPathLoaded(hit, true);
		RCatSoundEngine.muteEffects(true);
		// A play while muted still starts, but at volume 0.
		RCatSoundEngine.playEffect(hit, true, 0.8f);
		RCatSoundEngine.muteEffects(false);
		RCatSoundEngine.pauseAllEffects();
		RCatSoundEngine.resumeAllEffects();
		RCatSoundEngine.stopAllEffects();
		// Pause, resume and stop add no playbacks, so the two plays are all there is.
		assertEquals(2, pool.getPathPlaybacks(hit).size());
		assertEquals(0.8f, pool.getPathPlaybacks(hit).get(0).leftVolume, 0);
		assertEquals(-1, pool.getPathPlaybacks(hit).get(0).loop);
		assertEquals(0f, pool.getPathPlaybacks(hit).get(1).leftVolume, 0);

		assertTrue(RCatSoundEngine.preloadEffect(horn) > 0);
		pool.notifyPathLoaded(horn, true);
		assertFalse("a preload stays silent", pool.wasPathPlayed(horn));
		RCatSoundEngine.playEffect(horn, false, 0.5f);
		assertEquals("a preloaded effect plays when asked", 1, pool.getPathPlaybacks(horn).size());
		// A second unload of the same effect must not throw.
		RCatSoundEngine.unloadEffect(horn);
		RCatSoundEngine.unloadEffect(horn);
	}

	@Test
	public void effectsVolumeIsClampedAndKeptWhileMuted() {
		launch();
		// Volumes are clamped to 0..1, so 1.5 gives 1 and -1 gives 0.
		RCatSoundEngine.setEffectsVolume(1.5f);
		assertEquals(1f, RCatSoundEngine.getEffectsVolume(), 0);
		RCatSoundEngine.setEffectsVolume(-1f);
		assertEquals(0f, RCatSoundEngine.getEffectsVolume(), 0);
		RCatSoundEngine.muteEffects(true);
		// A volume set while muted is kept and returned once unmuted.
		RCatSoundEngine.setEffectsVolume(0.4f);
		RCatSoundEngine.muteEffects(false);
		assertFalse(RCatSoundEngine.isMutedEffects());
		assertEquals(0.4f, RCatSoundEngine.getEffectsVolume(), 0);
	}
}
