/*
 * Checks push and local notifications end to end. A push broadcast is routed to GcmIntentService
 * under a wake lock and posted, and opening it gives the game its push id. Local notifications are
 * scheduled as alarms, and RCatNotificationService posts them only while the game is not in front.
 * Alarms are fired by hand through fire, which runs that service with the alarm's saved intent and
 * then the main looper. Registration is checked through the id stored in the RCatGameActivity
 * shared preferences. The static pushId and regId are emptied before each test.
 */
package com.renvelio.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.renvelio.games.orcs.world.GameActivity;
import com.renvelio.games.orcs.world.GcmIntentService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

public class NotificationTest extends GameTestCase {
	/**
	 * Each test gets a new instance, so these are read fresh per test from the same application
	 * services the game uses.
	 */
	Application app = RuntimeEnvironment.getApplication();
	NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Before
	public void clearIds() throws Exception {
		setStatic(RCatNotificationHelper.class, "pushId", "");
		setStatic(RCatNotificationHelper.class, "regId", "");
	}

	/** Fires the alarm as Android does: its service runs and the broadcast is delivered. */
	void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
		// The alarm's PendingIntent keeps the intent given when scheduling, and that intent drives
		// the service here.
		Robolectric.buildIntentService(RCatNotificationService.class, shadowOf(alarm.operation).getSavedIntent()).create().handleIntent();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pushIsPostedAndOpeningItGivesTheEngineItsPushId() {
		// The receiver starts GcmIntentService and takes a wake lock that stays held until the
		// service has handled the intent.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Orcs attack!").putExtra("message_id", "p42"));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		assertFalse("the wake lock is released", lock.isHeld());

		Notification posted = shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID);
		assertEquals("Orcs attack!", posted.extras.getString(Notification.EXTRA_TEXT));
		// Starting the game with the notification's saved content intent hands over the id sent as
		// message_id.
		Robolectric.buildActivity(GameActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).create().start().resume();
		assertEquals("p42", RCatNotificationHelper.pushId());
	}

	@Test
	public void localNotificationIsDroppedInFrontPostedAwayAndCancelledOnResume() {
		launch();
		RCatNotificationHelper.sheduleLocal("x", "Your orcs wait", "", 60, 0);
		ShadowAlarmManager.ScheduledAlarm local = alarms.peekNextScheduledAlarm();
		// The first firing comes while the game is resumed, so nothing is posted.
		fire(local);
		assertEquals("dropped while the game is in front", 0, shadowOf(nm).size());

		controller.pause();
		fire(local);
		Notification posted = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Lord of Orcs", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your orcs wait", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(GameActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		// The next scheduled alarm ends the process when fired.
		fire(alarms.peekNextScheduledAlarm());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Resuming removes posted notifications and cancels every pending alarm.
		controller.resume();
		assertEquals(0, shadowOf(nm).size());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void pushAndLocalNotificationAreBothShownAndOnlyThePushCarriesItsPushId() {
		launch();
		RCatNotificationHelper.sheduleLocal("x", "Your orcs wait", "", 60, 0);
		ShadowAlarmManager.ScheduledAlarm local = alarms.peekNextScheduledAlarm();
		controller.pause();
		// The push intent goes straight to the service here, with no broadcast or wake lock
		// involved.
		Robolectric.buildIntentService(GcmIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "Orcs attack!").putExtra("message_id", "p42")).create().handleIntent();
		fire(local);
		Map<String, Intent> opens = new HashMap<>();
		for (Notification posted : shadowOf(nm).getAllNotifications())
			opens.put(posted.extras.getString(Notification.EXTRA_TEXT), shadowOf(posted.contentIntent).getSavedIntent());
		assertEquals(new HashSet<>(Arrays.asList("Orcs attack!", "Your orcs wait")), opens.keySet());
		assertEquals("p42", opens.get("Orcs attack!").getStringExtra("push_id"));
		assertEquals(GameActivity.class.getName(), opens.get("Your orcs wait").getComponent().getClassName());
		assertFalse(opens.get("Your orcs wait").hasExtra("push_id"));
	}

	@Test
	public void localNotificationScheduledAfterAResumePostsItsOwnText() {
		launch();
		RCatNotificationHelper.sheduleLocal("x", "Your warband is rested", "", 60, 0);
		controller.pause().resume();
		RCatNotificationHelper.sheduleLocal("x", "The war drums call", "", 60, 0);
		// The alarm read after the second schedule posts the second text, so the earlier text does
		// not survive the pause and resume between them.
		ShadowAlarmManager.ScheduledAlarm local = alarms.peekNextScheduledAlarm();
		controller.pause();
		fire(local);
		assertEquals("The war drums call", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void eachLocalNotificationKeepsItsOwnAlarmAndAnUnconfiguredOneIsSkipped() {
		launch();
		RCatNotificationHelper.sheduleLocal("x", "one", "", 60, 0);
		RCatNotificationHelper.sheduleLocal("x", "%d gold", "", 60, 0);
		RCatNotificationHelper.sheduleLocal("x", "two", "", 120, 0);
		controller.pause();
		// Every scheduled alarm is fired in turn. The %d gold one posts nothing, while one and two
		// each post from their own alarm.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			fire(alarm);
		Set<String> texts = new HashSet<>();
		for (Notification posted : shadowOf(nm).getAllNotifications())
			texts.add(posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(new HashSet<>(Arrays.asList("one", "two")), texts);
	}

	@Test
	public void registrationIdIsMadeInTheBackgroundStoredAndReusedUntilTheAppChanges() throws Exception {
		launch();
		String id = awaitRegistration("");
		assertTrue(id, id.startsWith(app.getPackageName() + ":"));
		assertEquals(id, stored());

		// Emptying the static regId makes the next launch fall back to the id stored in
		// preferences.
		setStatic(RCatNotificationHelper.class, "regId", "");
		launch();
		assertEquals("a stored id is reused", id, RCatNotificationHelper.registrationId());

		// Storing a different appVersion (7) makes the next launch treat the stored id as stale
		// and register again.
		app.getSharedPreferences("RCatGameActivity", 0).edit().putInt("appVersion", 7).commit();
		launch();
		assertNotEquals("a new app version registers again", id, awaitRegistration(id));
	}

	/** Waits until the background registration has stored an id other than old. */
	String awaitRegistration(String old) throws InterruptedException {
		// If five seconds pass first, the current id is returned anyway and the caller's assertion
		// decides.
		await(() -> !stored().isEmpty() && !stored().equals(old));
		return RCatNotificationHelper.registrationId();
	}

	String stored() {
		// The empty default stands for no id stored yet.
		return app.getSharedPreferences("RCatGameActivity", 0).getString("registration_id", "");
	}
}
