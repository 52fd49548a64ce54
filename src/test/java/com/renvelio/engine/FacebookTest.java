/*
 * Robolectric tests of RCatFacebookHelper. Each test starts without an active session and with
 * Request's static EDGES map emptied, then logs in and drives a helper method. It drains the main
 * looper and checks the calls NativeEngine recorded. What posts and dialogs stored is read back
 * with Graph GETs, so the map must start empty or earlier tests would leak into the results.
 */
package com.renvelio.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.facebook.Request;
import com.facebook.Session;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import nativeengine.NativeEngine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class FacebookTest extends GameTestCase {

	@Before
	public void emptyGraphAndLaunch() throws Exception {
		// Resetting Session's static activeSession makes every test start logged out.
		setStatic(Session.class, "activeSession", null);
		// The field is read by reflection because it is not accessible from here, and it is
		// cleared through the returned map.
		Field edges = Request.class.getDeclaredField("EDGES");
		edges.setAccessible(true);
		((Map<?, ?>) edges.get(null)).clear();
		launch();
	}

	private static List<String> run(String name) {
		// Drains the main looper so posted callbacks reach the engine before its calls are read.
		ShadowLooper.idleMainLooper();
		return NativeEngine.calls(name);
	}

	private static void login() {
		RCatFacebookHelper.loginFacebook();
		// Checks that the login reached the engine once, so the following steps run with an opened
		// session.
		assertEquals(1, run("nativeDidLogin").size());
	}

	/** What the engine gets for a Graph GET of path. */
	private static String get(String path) {
		// Earlier calls are cleared, so the returned string holds only this request's answer.
		NativeEngine.reset();
		RCatFacebookHelper.sendGraphAPIRequest(path);
		return run("nativeOnResponseReceived").toString();
	}

	@Test
	public void loginThenLogoutReachTheEngine() {
		login();
		assertTrue(RCatFacebookHelper.isSessionValid());
		RCatFacebookHelper.logoutFacebook();
		assertEquals(1, run("nativeDidLogout").size());
		assertFalse(RCatFacebookHelper.isSessionValid());
	}

	@Test
	public void graphGetAfterFeedPostGivesTheStoredFields() {
		login();
		RCatFacebookHelper.sendFeedPostJNI("Orcs", "cap", "desc", "pic", "link");
		ShadowLooper.idleMainLooper();
		// Only the requested fields come back, in the requested order, inside a data array.
		assertEquals("[nativeOnResponseReceived(me/feed?fields=name,link, {\"data\":[{\"name\":\"Orcs\",\"link\":\"link\"}]})]",
				get("me/feed?fields=name,link"));
	}

	@Test
	public void requestStringIsSplitAtTheFieldsMarker() {
		login();
		RCatFacebookHelper.sendFeedPostJNI("Orcs", "cap", "desc", "pic", "link");
		// Only the fields after the last "?fields=" come back: here name, not link.
		assertTrue(get("me/feed?fields=link?fields=name").endsWith("[{\"name\":\"Orcs\"}]})]"));
		// Without a marker every stored field comes back, caption included.
		assertTrue(get("me/feed").contains("\"caption\":\"cap\""));
		// An empty path before the marker answers with an empty data array, not an error.
		assertEquals("[nativeOnResponseReceived(?fields=name, {\"data\":[]})]", get("?fields=name"));
		assertTrue(run("nativeOnRequestError").isEmpty());
		get("/?fields=id");
		// A path of "/" alone is reported to the engine as an empty graph path error.
		assertTrue(run("nativeOnRequestError").get(0).startsWith("nativeOnRequestError(/?fields=id Empty graph path"));
	}

	@Test
	public void feedDialogCompletes() {
		login();
		RCatFacebookHelper.showFeedPostDialog("Orcs", "cap", "desc", "pic", "link");
		assertEquals("[nativeDidCompleteDialog(true)]", run("nativeDidCompleteDialog").toString());
	}

	@Test
	public void feedDialogAsksForMissingPermissionsFirst() {
		login();
		// After logout and a fresh login the session has no permissions. The feed dialog still
		// completes and leaves publish_actions granted.
		RCatFacebookHelper.logoutFacebook();
		RCatFacebookHelper.loginFacebook();
		assertEquals(2, run("nativeDidLogin").size());
		assertTrue(Session.getActiveSession().getPermissions().isEmpty());
		RCatFacebookHelper.showFeedPostDialog("Orcs", "cap", "desc", "pic", "link");
		assertEquals("[nativeDidCompleteDialog(true)]", run("nativeDidCompleteDialog").toString());
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
	}

	@Test
	public void inviteAndRequestDialogsComplete() {
		login();
		RCatFacebookHelper.showInviteFriendsDialog("Join", "u1,u2");
		assertEquals("[nativeDidCompleteInviteDialog(true)]", run("nativeDidCompleteInviteDialog").toString());
		RCatFacebookHelper.sendRequestWithObject("Gift", "gold", "Gold", "img", "url", "desc", "u1");
		assertEquals("[nativeDidCompleteSendRequestDialog(true)]", run("nativeDidCompleteSendRequestDialog").toString());
		// The request is stored under me/apprequests with its message and an object id.
		assertTrue(get("me/apprequests?fields=message,object_id").contains("{\"message\":\"Gift\",\"object_id\":"));
	}

	@Test
	public void onlyAHigherScoreIsPosted() {
		login();
		// For scores 50, 20 and 80, 20 is not above the best 50, so only 50 and 80 are stored; the
		// GET lists 80 and then 50.
		for (int score : new int[] { 50, 20, 80 }) {
			RCatFacebookHelper.sendScoreToOpenGraph(score);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(get("me/scores?fields=score").contains("{\"data\":[{\"score\":80},{\"score\":50}]}"));
	}

	@Test
	public void openGraphStoryIsPosted() throws Exception {
		login();
		RCatFacebookHelper.createOpenGraphStory("me", "orcs", "beat", "Won", "true", "boss", "Boss", "img", "url", "desc");
		ShadowLooper.idleMainLooper();
		// The object is stored as a JSON string under its type key, which is why its quotes appear
		// escaped.
		assertTrue(get("me/orcs:beat?fields=message,boss").contains("[{\"message\":\"Won\",\"boss\":\"{\\\"title\\\":\\\"Boss\\\""));
	}

	@Test
	public void photoUploadGivesTheEngineItsId() {
		login();
		RCatFacebookHelper.publishImageOnWall(new byte[3 * 2 * 4], 3, 2, 8, "Look");
		// The upload's answer has an empty path and carries the new photo's id. The photos edge
		// then reports width 3 and height 2.
		assertTrue(run("nativeOnResponseReceived").get(0).startsWith("nativeOnResponseReceived(, {\"id\":"));
		assertTrue(get("me/photos?fields=width,height").contains("{\"width\":3,\"height\":2}"));
	}

	@Test
	public void facebookPageOpensOnlyWithAnAppForFbLinks() {
		assertFalse(RCatFacebookHelper.openFacebookPage("42"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("fb://page/42"));
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.facebook.katana";
		app.activityInfo.name = "Page";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, app);
		assertTrue(RCatFacebookHelper.openFacebookPage("42"));
		assertEquals("fb://page/42", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void nothingIsSentWithoutAnOpenedSession() throws Exception {
		// Without a session every call is dropped, and none of the listed callbacks reach the
		// engine.
		RCatFacebookHelper.sendGraphAPIRequest("me/feed");
		RCatFacebookHelper.sendFeedPostJNI("Orcs", "cap", "desc", "pic", "link");
		RCatFacebookHelper.showFeedPostDialog("Orcs", "cap", "desc", "pic", "link");
		RCatFacebookHelper.showInviteFriendsDialog("Join", "u1");
		RCatFacebookHelper.sendRequestWithObject("Gift", "gold", "Gold", "img", "url", "desc", "u1");
		RCatFacebookHelper.sendScoreToOpenGraph(10);
		RCatFacebookHelper.createOpenGraphStory("me", "orcs", "beat", "Won", "true", "boss", "Boss", "img", "url", "desc");
		RCatFacebookHelper.publishImageOnWall(new byte[4], 1, 1, 8, "Look");
		for (String n : new String[] { "nativeOnResponseReceived", "nativeOnRequestError", "nativeDidCompleteDialog",
				"nativeDidCompleteInviteDialog", "nativeDidCompleteSendRequestDialog" })
			assertTrue(n, run(n).isEmpty());
		// After login the same edges are still empty, which shows the dropped calls stored
		// nothing.
		login();
		for (String path : new String[] { "me/feed", "me/apprequests", "me/objects/gold", "me/scores", "me/orcs:beat", "me/photos" })
			assertEquals("[nativeOnResponseReceived(" + path + ", {\"data\":[]})]", get(path));
	}
}
