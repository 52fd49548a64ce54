/*
 * Checks the static queries and services the engine calls on the platform side. They cover bundle
 * fields and paths from the manifest, memory and free space, hashed MAC addresses, the wake lock,
 * the accelerometer, opening URLs, saving images, the logo, and the screen type for a configured
 * screen. Device state is set through Robolectric shadows before each call, and sensor readings
 * are checked in NativeEngine's recorded calls. screenType is a static field that GameTestCase
 * empties before each test, so each screen test computes its own.
 */
package com.renvelio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.math.BigInteger;
import java.security.MessageDigest;

import nativeengine.NativeEngine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

public class PlatformTest extends GameTestCase {

	@Test
	public void platformBundleAndPathsComeFromTheManifestAndTheDevice() throws Exception {
		launch();
		String pkg = "com.renvelio.games.orcs.world";
		assertEquals("GooglePlay", RCatPlatform.getPlaftormName());
		// The market URL is built from the package id and becomes empty once the PLATFORM
		// meta-data is removed, as the end of this test shows.
		assertEquals("market://details?id=" + pkg, RCatPlatform.getMarketUrl());
		assertEquals("Lord of Orcs", RCatGameActivity.getMainBundleInfo("CFBundleDisplayName"));
		assertEquals(pkg, RCatGameActivity.getMainBundleInfo("CFBundleIdentifier"));
		assertEquals("1.0", RCatGameActivity.getMainBundleInfo("CFBundleVersion"));
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + pkg, RCatGameActivity.getUserDocumentsPath());
		// A list matches only if it holds the device model.
		assertTrue(RCatPlatform.isDeviceInList(new String[] { "Nexus", RCatGameActivity.getDeviceModel() }));
		assertFalse(RCatPlatform.isDeviceInList(new String[] { "Nexus" }));

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 300 MiB of available memory comes back as 300, so the value is in megabytes.
		memory.availMem = 300L * 1024 * 1024;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(300, RCatPlatform.getAvialableMemory());

		// The stats register 100 blocks, 20 free and 10 available. Free space is the 10 available
		// blocks times a 4096-byte block, 40960, and 0 while storage is removed.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(0, RCatPlatform.getFreeSpace(), 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(10 * 4096, RCatPlatform.getFreeSpace(), 0);

		String mac = RCatGameActivity.getMacAddress();
		byte[] md5 = MessageDigest.getInstance("MD5").digest(mac.getBytes());
		// The MD5 is written as an unsigned hex number without leading zeros, which the BigInteger
		// form reproduces.
		assertEquals(new BigInteger(1, md5).toString(16), RCatGameActivity.getMD5MacAddress());
		// SHA-1 is 20 bytes, so 40 hex characters.
		assertEquals(40, RCatGameActivity.getSha1MacAddress().length());
		// Two calls give the same GUID, so it is stable rather than new per call.
		assertEquals(RCatUtils.generateGUID(), RCatUtils.generateGUID());

		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData.remove("PLATFORM");
		assertEquals("no platform in the meta-data", "", RCatPlatform.getMarketUrl());
	}

	@Test
	public void deviceServicesAnswerTheEngine() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is registered before launch.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		launch();
		RCatGameActivity.wakeLockAcquire();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		RCatGameActivity.wakeLockRelease();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		RCatGameActivity.enableS3TC();
		assertTrue(RCatGameActivity.isSupportS3TC());

		RCatGameActivity.enableAccelerometer();
		// x, y, z and the timestamp reach the engine in that order.
		SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] { 1.5f, 0, 9.8f }).setTimestamp(7).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
		assertEquals("nativeOnSensorChanged(1.5, 0.0, 9.8, 7)", NativeEngine.calls("nativeOnSensorChanged").get(0));
		RCatGameActivity.disableAccelerometer();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());

		RCatGameActivity.openUrl("http://example.org/orcs");
		// openUrl starts a view intent carrying the given address as its data.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/orcs", view.getDataString());

		// A 2 by 2 image at 4 bytes per pixel is offered twice. At 4 bits per component nothing is
		// inserted; at 8 one row is inserted whose values include the app name followed by an
		// underscore.
		RCatGameActivity.imageWriteToSavedPhotosAlbum(new byte[2 * 2 * 4], 2, 2, 4);
		assertTrue("only 8 bits per component are saved", shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
		RCatGameActivity.imageWriteToSavedPhotosAlbum(new byte[2 * 2 * 4], 2, 2, 8);
		ContentValues saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertTrue(saved.toString(), saved.toString().contains("Lord of Orcs_"));

		// The logo is the third child of the frame that holds the GL view (id 100).
		View logo = ((ViewGroup) activity.findViewById(100).getParent()).getChildAt(2);
		RCatGameActivity.showLogo(false);
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, logo.getVisibility());
		RCatGameActivity.showLogo(true);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, logo.getVisibility());
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp-mdpi")
	public void smallScreenTakesTheSmallestScreenTypeThatFits() throws Exception {
		launch();
		assertEquals("androidSmall", RCatGameActivity.getScreenType());
	}

	@Test
	@Config(qualifiers = "w400dp-h700dp-xhdpi")
	public void denseScreenTakesTheHighDensityTypeOfItsSize() throws Exception {
		launch();
		assertEquals("androidMediumRetina", RCatGameActivity.getScreenType());
	}
}
