/*
 * Checks RCatRateMeHelper's rating prompt bookkeeping, kept in SharedPreferences named after the
 * package under APPIRATER_ keys. It covers counts surviving a second initialize, the store page
 * opened by a rating, and a new version code resetting everything.
 */
package com.renvelio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RateMeTest extends GameTestCase {

	private static void init() {
		RCatRateMeHelper.initialize("1", "Orcs", new double[] { 1, 3 }, 2, 1, 3);
	}

	/** Uses, events, times shown, rated, declined, reminder date set, reminder counter, version. */
	private String state() {
		SharedPreferences p = activity.getSharedPreferences(activity.getPackageName(), 0);
		// The -9 and -1 defaults tell a missing key apart from a stored zero.
		return p.getInt("APPIRATER_USE_COUNT", -9) + " " + p.getInt("APPIRATER_SIG_EVENT_COUNT", -9) + " "
				+ RCatRateMeHelper.timesShowed() + " " + !RCatRateMeHelper.isRatingAllowed() + " "
				+ p.getBoolean("APPIRATER_DECLINED_TO_RATE", false) + " " + (p.getLong("APPIRATER_REMINDER_REQUEST_DATE", -1) > 0)
				+ " " + p.getInt("APPIRATER_REMINDER_COUNTER", -9) + " " + p.getInt("APPIRATER_CURRENT_VERSION", -9);
	}

	private void setVersion(int code) {
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).setLongVersionCode(code);
	}

	/**
	 * Touches every counter and flag, so a version change has something to reset.
	 */
	private static void useAll() {
		RCatRateMeHelper.registerSignificantEvent(true);
		RCatRateMeHelper.incTimesShowed();
		RCatRateMeHelper.refreshReminderDate();
		RCatRateMeHelper.setDeclinedToRate();
		RCatRateMeHelper.forceRateApp();
	}

	@Test
	public void countsSurviveARelaunchAndRatingOpensTheStorePage() throws Exception {
		launch();
		init();
		RCatRateMeHelper.registerAppLaunching(false);
		RCatRateMeHelper.registerAppEnteringForeground(true);
		RCatRateMeHelper.registerSignificantEvent(true);
		RCatRateMeHelper.incTimesShowed();
		RCatRateMeHelper.refreshReminderDate();
		init();
		RCatRateMeHelper.registerAppLaunching(true);
		RCatRateMeHelper.setDeclinedToRate();
		// The three uses come from the three launch and foreground registrations,
		// registerAppLaunching(false) included, and the second init keeps every count.
		assertEquals("3 1 1 false true true 1 1", state());

		RCatRateMeHelper.forceRateApp();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.renvelio.games.orcs.world", store.getDataString());
		// Once the app is rated, even a fresh initialize still forbids rating.
		init();
		assertFalse(RCatRateMeHelper.isRatingAllowed());
	}

	@Test
	public void aNewVersionResetsCountsAndFlagsOnLaunchOrEvent() throws Exception {
		launch();
		init();
		RCatRateMeHelper.registerAppLaunching(true);
		useAll();
		useAll();
		setVersion(2);
		RCatRateMeHelper.registerAppLaunching(true);
		// The launch under version 2 clears everything and then counts itself as the one use.
		assertEquals("1 0 0 false false false 0 2", state());

		useAll();
		setVersion(3);
		RCatRateMeHelper.registerSignificantEvent(true);
		// A significant event also detects the new version and counts as its one event, with uses
		// at 0. Rating is allowed again even after the earlier forceRateApp.
		assertEquals("0 1 0 false false false 0 3", state());
		assertTrue(RCatRateMeHelper.isRatingAllowed());
	}
}
