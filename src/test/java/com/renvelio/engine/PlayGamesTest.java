/*
 * Drives RCatPlayServicesHelper through a launched game activity and checks what reaches the
 * engine: sign-in and sign-out, sign-in across a stop and restart, achievement completion, quests
 * and events. Each test first resets the helper's static flags and player id and empties the
 * recorded state inside Games.Achievements and Games.Events, because statics outlive a single
 * test. Results are read from NativeEngine.calls, from the activities the shadow reports as
 * started, and from log tags.
 */
package com.renvelio.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quests;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nativeengine.NativeEngine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class PlayGamesTest extends GameTestCase {

	@Before
	public void clearPlayerAndLaunch() throws Exception {
		for (String flag : new String[] { "isOneQuestCompleted_", "isOneAchievementCompleted_", "isLoadQuestAchievementData_" })
			setStatic(RCatPlayServicesHelper.class, flag, false);
		setStatic(RCatPlayServicesHelper.class, "playerId", null);
		clear(Games.Achievements, "steps");
		clear(Games.Achievements, "unlocked");
		clear(Games.Events, "counts");
		launch();
	}

	/**
	 * Reads a field declared on the object's own class, so an inherited one throws
	 * NoSuchFieldException. A Map is emptied as a map, and anything else is cast to Set, so any
	 * other type fails with ClassCastException.
	 */
	private static void clear(Object api, String field) throws Exception {
		Field f = api.getClass().getDeclaredField(field);
		f.setAccessible(true);
		Object value = f.get(api);
		if (value instanceof Map)
			((Map<?, ?>) value).clear();
		else
			((Set<?>) value).clear();
	}

	/**
	 * Idling first runs what the helper posted to the main looper, so its engine calls are
	 * recorded before the read. Reading does not empty the record, which is why two sign-ins later
	 * count as two logins.
	 */
	private static List<String> run(String name) {
		ShadowLooper.idleMainLooper();
		return NativeEngine.calls(name);
	}

	/**
	 * The one-element array carries the result out of the lambda. await polls until the shadow
	 * reports a started activity, and each call takes the next one, so consecutive calls see
	 * intents in start order.
	 */
	private Intent startedActivity() throws InterruptedException {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/**
	 * Fails the test unless the login reached the engine, then returns the id the helper now
	 * holds.
	 */
	private static String signIn() {
		RCatPlayServicesHelper.authenticateLocalPlayer();
		assertFalse(run("nativeDidLogin").isEmpty());
		return RCatPlayServicesHelper.getPlayerId();
	}

	@Test
	public void signInGivesTheEngineThePlayerAndSignOutEndsIt() {
		assertNull(RCatPlayServicesHelper.getPlayerId());
		String id = signIn();
		assertEquals("[nativeAccountChange(" + id + ")]", run("nativeAccountChange").toString());
		assertTrue(RCatPlayServicesHelper.getLocalPlayerName().startsWith("Player "));
		RCatPlayServicesHelper.manualLogout();
		assertEquals(1, run("nativeDidLogout").size());
		assertNull(RCatPlayServicesHelper.getPlayerId());
		assertNull(RCatPlayServicesHelper.getLocalPlayerName());
	}

	@Test
	public void signInLastsThroughStopAndStartUntilSignOut() {
		String id = signIn();
		// Stop and restart must keep the player signed in. The unlock that follows shows the
		// connection still serves calls.
		controller.pause().stop().restart().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(id, RCatPlayServicesHelper.getPlayerId());
		RCatPlayServicesHelper.unlockAchievement("first_blood");
		ShadowLooper.idleMainLooper();
		assertTrue(RCatPlayServicesHelper.isOneAchievementCompleted());
		RCatPlayServicesHelper.manualLogout();
		// After a manual logout, coming back to the foreground must not sign the player in again.
		controller.pause().stop().restart().resume();
		ShadowLooper.idleMainLooper();
		assertNull(RCatPlayServicesHelper.getPlayerId());
	}

	@Test
	public void samePlayerAgainIsNoAccountChangeAndLogoutNeedsASignIn() {
		// A logout while signed out reaches nothing in the engine, and a second logout after one
		// sign-in adds no second nativeDidLogout.
		RCatPlayServicesHelper.manualLogout();
		assertTrue(run("nativeDidLogout").isEmpty());
		String id = signIn();
		RCatPlayServicesHelper.manualLogout();
		RCatPlayServicesHelper.manualLogout();
		assertEquals(1, run("nativeDidLogout").size());
		// Signing in again as the same player gives a second login but still only one account
		// change.
		assertEquals(id, signIn());
		assertEquals(2, run("nativeDidLogin").size());
		assertEquals(1, run("nativeAccountChange").size());
	}

	@Test
	public void onlyUnlockedAchievementsCountOnceTheLoadIsDelivered() {
		signIn();
		// Three steps leave kill_10 under way, so it must not count; only the unlock of
		// first_blood does.
		RCatPlayServicesHelper.reportAchievement("kill_10", 3);
		ShadowLooper.idleMainLooper();
		assertFalse("an achievement under way is not completed", RCatPlayServicesHelper.isOneAchievementCompleted());
		RCatPlayServicesHelper.unlockAchievement("first_blood");
		ShadowLooper.idleMainLooper();
		assertTrue(RCatPlayServicesHelper.isOneAchievementCompleted());
	}

	@Test
	public void playServicesMissingAtCreateServeOnceTheGameStartsAgain() {
		controller.pause().stop();
		RCatPlayServicesHelper.mHelper = null; // as onCreate leaves it without Play Services
		// Restart and resume must bring the helper back, as the successful signIn shows.
		controller.restart().resume();
		signIn();
	}

	@Test
	public void questIsAcceptedAndShown() throws Exception {
		signIn();
		RCatPlayServicesHelper.acceptQuest("q1");
		assertTrue(ShadowLog.getLogsForTag("GamesQuests").toString().contains("accepted q1"));
		RCatPlayServicesHelper.showQuest("q1");
		Intent quest = startedActivity();
		assertEquals(Quests.ACTION_SHOW_QUEST, quest.getAction());
		assertEquals("q1", quest.getStringExtra(Quests.EXTRA_QUEST_ID));
		RCatPlayServicesHelper.showAllQuest();
		assertEquals(Quests.ACTION_SHOW_QUESTS, startedActivity().getAction());
	}

	@Test
	public void eventIncrementsAddUp() {
		signIn();
		RCatPlayServicesHelper.incrementEventOnValue("orcs_killed", 2);
		RCatPlayServicesHelper.incrementEventOnValue("orcs_killed", 3);
		assertTrue(ShadowLog.getLogsForTag("GamesEvents").toString().contains("event orcs_killed = 5"));
	}
}
