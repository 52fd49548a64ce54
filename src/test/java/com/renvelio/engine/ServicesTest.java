/*
 * Checks the service helpers the engine calls: Flurry and Google Analytics, Tapjoy, the featured
 * games and interstitial shown at launch, game results availability, the mail chooser, network
 * reachability and localization. Most checks read what each library writes under its log tag, or
 * the calls recorded by NativeEngine. The @Before resets the static state these helpers keep,
 * since statics outlive a test.
 */
package com.renvelio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.flurry.android.FlurryAgent;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import nativeengine.NativeEngine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

public class ServicesTest extends GameTestCase {
	/**
	 * These names pick the backend in each RCatAnalyticsHelper call.
	 */
	private static final String FLURRY = "FlurryAnalytics", GA = "GoogleAnalytics";

	@Before
	public void clearServices() throws Exception {
		// Each of these statics would otherwise carry an earlier test's state into this one.
		setStatic(RCatUserDefaults.class, "editor", null);
		setStatic(FlurryAgent.class, "sessionKey", null);
		setStatic(RCatAnalyticsHelper.class, "googleAnalyticsInitialized", false);
		setStatic(RCatAnalyticsHelper.class, "userId", null);
		setStatic(RCatGameResultsHelper.class, "isGameResultsAvailable", false);
	}

	/**
	 * Joins the messages under one tag, each ending in a newline, so a whole sequence can be
	 * compared exactly.
	 */
	private static String logs(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			all.append(item.msg).append('\n');
		return all.toString();
	}

	private static HashMap<String, String> level3() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("level", "3");
		return params;
	}

	@Test
	public void analyticsReachFlurryAndGoogleAnalytics() throws Exception {
		launch();
		RCatAnalyticsHelper.initializeFlurry("FKEY");
		RCatAnalyticsHelper.initializeGoogleAnalytics("GKEY");
		for (String type : new String[] { FLURRY, GA }) {
			RCatAnalyticsHelper.setUserId(type, "orc7");
			RCatAnalyticsHelper.logEvent(type, "win", level3(), false);
			RCatAnalyticsHelper.logEvent(type, "boss", level3(), true);
			// Advancing the clock by 7 s makes the end of the timed event report interval=7000.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
			RCatAnalyticsHelper.endTimedEvent(type, "boss");
			RCatAnalyticsHelper.logError(type, "E1", "crash", "Fatal");
		}
		// Pausing ends the Flurry session and logs the activity stop.
		controller.pause();
		String flurry = logs("FlurryAgent");
		assertEquals("onStartSession FKEY\nsetUserId orc7\nlogEvent win {level=3}\nlogEvent boss {level=3} timed\n"
				+ "endTimedEvent boss\nonError E1 message=crash class=Fatal\nonEndSession FKEY\n", flurry);
		String tracker = logs("Tracker");
		// The parameters are flattened into the action text, the user id becomes the label and the
		// value is 1.
		assertTrue(tracker, tracker.contains("sendEvent category=win action=Params : level = 3, label=orc7 value=1"));
		// Starting a timed event sends a timing of 0 with time = start in its name.
		assertTrue(tracker, tracker.matches("(?s).*sendTiming category=boss interval=0 name=Params :[^\n]* time = start,[^\n]*label=orc7.*"));
		assertTrue(tracker, tracker.matches("(?s).*sendTiming category=boss interval=7000 name=end label=orc7.*"));
		// The error goes out as not fatal, although its class is Fatal.
		assertTrue(tracker, tracker.contains("sendException description=crash fatal=false"));
		String easy = logs("EasyTracker");
		assertTrue(easy, easy.contains("activityStart " + activity.getClass().getName() + "\n"));
		assertTrue(easy, easy.contains("activityStop " + activity.getClass().getName() + "\n"));
	}

	@Test
	public void flurryKeyAndGoogleUserIdAreStoredForTheNextSession() throws Exception {
		launch();
		assertEquals("no key, no Flurry session", "", logs("FlurryAgent"));
		assertTrue(logs("RCatAnalytics").contains("Can't find product key"));
		RCatAnalyticsHelper.initializeFlurry("FKEY");
		RCatAnalyticsHelper.setUserId(GA, "orc7");
		controller.pause();
		// The static user id is cleared while paused, so the label orc7 found later must have been
		// stored and read back. Resume starting FKEY again shows the key was kept too.
		setStatic(RCatAnalyticsHelper.class, "userId", null);
		controller.resume();
		assertEquals("onStartSession FKEY\nonEndSession FKEY\nonStartSession FKEY\n", logs("FlurryAgent"));
		RCatAnalyticsHelper.initializeGoogleAnalytics("GKEY");
		RCatAnalyticsHelper.logEvent(GA, "win", level3(), false);
		assertTrue(logs("Tracker").contains("label=orc7 "));
	}

	@Test
	public void tapjoyConnectsShowsOfferWallAndKeepsPoints() throws Exception {
		launch();
		final AtomicReference<Exception> error = new AtomicReference<Exception>();
		// initialize runs on its own thread, where an exception would not fail the test. Any
		// exception is therefore carried back in the AtomicReference and checked after join.
		Thread connect = new Thread(new Runnable() {
			public void run() {
				try {
					RCatTapJoyHelper.initialize("app1", "secret");
				} catch (Exception e) {
					error.set(e);
				}
			}
		});
		connect.start();
		connect.join();
		assertNull(error.get());
		// Idling runs what was posted to the main looper, so the connectSuccess log is there to
		// read.
		ShadowLooper.idleMainLooper();
		assertTrue(logs("RCatTapJoyHelper").contains("connectSuccess"));

		RCatTapJoyHelper.showOfferWall();
		ShadowLooper.idleMainLooper();
		// Closing the offer wall reports the close and an update with 0 points.
		assertEquals(1, NativeEngine.calls("nativeOfferWallClosed").size());
		assertEquals("[nativeUpdateOnComplete(0)]", NativeEngine.calls("nativeUpdateOnComplete").toString());

		activity.getSharedPreferences("tapjoy_points", Context.MODE_PRIVATE).edit().putInt("app1", 10).commit();
		// Against a balance of 10, spending 4 leaves 6. The spend of 7 then exceeds 6, so it fails
		// with the balance in its message and 6 stays stored.
		RCatTapJoyHelper.spendTapPoints(4);
		RCatTapJoyHelper.spendTapPoints(7);
		ShadowLooper.idleMainLooper();
		assertEquals("[nativeSpendOnComplete(6)]", NativeEngine.calls("nativeSpendOnComplete").toString());
		assertEquals("[nativeOnFailed(balance too low: 6 < 7)]", NativeEngine.calls("nativeOnFailed").toString());
		assertEquals(6, activity.getSharedPreferences("tapjoy_points", Context.MODE_PRIVATE).getInt("app1", -1));

		RCatTapJoyHelper.actionComplete("level_won");
		assertTrue(logs("TapjoyConnect").contains("actionComplete level_won\n"));
	}

	@Test
	public void launchShowsFeaturedGamesAndInterstitialWhenReady() {
		launch();
		ShadowLooper.idleMainLooper();
		// Once the looper idles after launch, both the featured games and the interstitial have
		// been shown.
		String ads = logs("ApplifierView");
		assertTrue(ads, ads.contains("showFeaturedGames shown"));
		assertTrue(ads, ads.contains("showInterstitial shown"));
	}

	@Test
	public void gameCircleIsAvailableOnAmazonOnly() {
		launch();
		RCatGameResultsHelper.initialize();
		ShadowLooper.idleMainLooper();
		assertFalse("Google Play", RCatGameResultsHelper.isGameResultsAvailable());

		// The default platform has no game results. Setting PLATFORM to Amazon and initializing
		// again makes them available.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString("PLATFORM", "Amazon");
		RCatGameResultsHelper.initialize();
		ShadowLooper.idleMainLooper();
		assertTrue(RCatGameResultsHelper.isGameResultsAvailable());
	}

	@Test
	public void sendEmailOpensMailChooser() {
		launch();
		RCatEmail.setSubject("Orc news & more");
		RCatEmail.setMail("chief@orcs.test");
		RCatEmail.sendEmail("We won #1\n100%");
		ShadowLooper.idleMainLooper();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The subject and body are percent-encoded (space %20, & %26, # %23, newline %0A, % %25),
		// and the address is left as it is.
		assertEquals("mailto:chief@orcs.test?subject=Orc%20news%20%26%20more&body=We%20won%20%231%0A100%25", mail.getDataString());
	}

	/**
	 * Builds connected or disconnected info for one connection type; networks sets Wi-Fi and
	 * mobile together.
	 */
	private static NetworkInfo info(int type, boolean on) {
		return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private void networks(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
	}

	@Test
	public void reachabilityOfHostAddressAndWifi() throws Exception {
		launch();
		assertTrue(RCatInternetConnection.isHostReachable("127.0.0.1"));
		// Port 0 lets the system pick a free port, and the socket listens on loopback, so a
		// connect there succeeds.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			assertTrue(RCatInternetConnection.isAddressReachable(new byte[] { 127, 0, 0, 1 }, server.getLocalPort()));
		}
		networks(true, false);
		assertTrue(RCatInternetConnection.isReachable());
		assertTrue(RCatInternetConnection.isReachableViaWiFi());
		assertFalse(RCatInternetConnection.isReachableViaWWAN());
	}

	@Test
	public void unreachableWithoutListenerOrNetworkAndMobileCounts() throws Exception {
		launch();
		int port;
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = server.getLocalPort();
		}
		// The socket was closed once its port was known, so nothing listens there and the address
		// counts as unreachable.
		assertFalse(RCatInternetConnection.isAddressReachable(new byte[] { 127, 0, 0, 1 }, port));
		networks(false, false);
		assertFalse(RCatInternetConnection.isReachable());
		// Mobile alone counts as reachable, through WWAN rather than Wi-Fi.
		networks(false, true);
		assertTrue(RCatInternetConnection.isReachable());
		assertTrue(RCatInternetConnection.isReachableViaWWAN());
		assertFalse(RCatInternetConnection.isReachableViaWiFi());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile info at all, both checks answer false instead of failing on the null.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse("a device with no mobile radio", RCatInternetConnection.isReachable());
		assertFalse(RCatInternetConnection.isReachableViaWWAN());
	}

	@Test
	public void localizedStringComesFromTheEngine() {
		// The key comes back unchanged here, and the lookup is recorded as an engine call.
		assertEquals("str_win", RCatLocalization.getStringLocalized("str_win"));
		assertEquals("[nativeGetStringLocalized(str_win)]", NativeEngine.calls("nativeGetStringLocalized").toString());
	}
}
