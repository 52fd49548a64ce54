/*
 * Drives the game activity under Robolectric through four paths: launch and the lifecycle after
 * it, a start with the expansion file first missing and then present, unpacking obb archives into
 * the documents folder, and the exit dialog. Each test starts from GameTestCase, whose launch
 * fills controller and activity. The engine's side is read back from the native calls NativeEngine
 * has recorded. Lifecycle calls reach the engine off the main thread, so they are waited for with
 * awaitEngine rather than checked at once.
 */
package com.renvelio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvelio.games.orcs.world.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nativeengine.NativeEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

public class GameActivityTest extends GameTestCase {

	@Test
	public void launchShowsLogoOverGlViewAndPassesLifecycleOn() throws Exception {
		launch();
		// The content view holds one frame whose children are, in order, the text field, the GL
		// view with id 100 and the logo image; the indexes below depend on that order.
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(frame.getChildAt(0) instanceof RCatEditText);
		assertEquals(100, frame.getChildAt(1).getId());
		ImageView logo = (ImageView) frame.getChildAt(2);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		// Only the fullscreen bit is masked out of the decor view's UI flags, so other flags set
		// with it don't affect the check.
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		awaitEngine("nativeOnStart");
		awaitEngine("nativeOnResume");

		// Advancing the main looper by one second lets the delayed hide of the logo run; until
		// then the logo still covers the GL view.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, logo.getVisibility());
		// Back is reported as handled yet leaves the activity running.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());

		controller.pause();
		awaitEngine("nativeOnPause");
		assertEquals("the logo covers the GL view again", View.VISIBLE, logo.getVisibility());
		// Pausing schedules an alarm, and the next scheduled alarm must exist right after the
		// pause.
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertNotNull("the process is to end after a deep sleep", shadowOf(alarms).peekNextScheduledAlarm());
		controller.stop();
		awaitEngine("nativeOnStop");
		controller.destroy();
	}

	@Test
	public void missingExpansionFileStartsTheRefusedDownloadAndEndsTheProcess() throws Exception {
		// Setting EXPANSION_FILE_SIZE to 4 in the manifest meta-data makes the game expect a
		// four-byte expansion file; with none on storage, create ends the process before the GL
		// view (id 100) is added and starts the downloader service.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putInt("EXPANSION_FILE_SIZE", 4);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).create().get();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(game.findViewById(100));

		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RCatDownloaderService.class.getName(), download.getComponent().getClassName());
		// The service is built and run by hand with the very intent the activity started, and its
		// log shows the licence check refusing under the test setup.
		Robolectric.buildService(RCatDownloaderService.class, download).create().get().onHandleIntent(download);
		assertTrue(ShadowLog.getLogsForTag("DownloaderService").toString().contains("licence check refused"));

		// The file is placed under Android/obb/<package> as main.0.<package>.obb with four bytes,
		// matching the size set above, so the second create goes through.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + game.getPackageName() + "/main.0." + game.getPackageName() + ".obb");
		obb.getParentFile().mkdirs();
		Files.write(obb.toPath(), new byte[4]);
		// The killed-process record outlives the first activity and must be emptied, or the next
		// assertion would still see the first kill.
		ShadowProcess.clearKilledProcesses();
		GameActivity started = Robolectric.buildActivity(GameActivity.class).create().get();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNotNull(started.findViewById(100));
	}

	/** Writes a zip of name and content pairs; a null content is a folder entry. */
	private static void zip(File file, String... entries) throws Exception {
		// Entries alternate name and content, so the loop steps by two and needs an even count.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				if (entries[i + 1] != null)
					zip.write(entries[i + 1].getBytes());
			}
		}
	}

	@Test
	public void extractUnpacksTheMainObbElseTheFirstIntoTheDocumentsFolder() throws Exception {
		launch();
		File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + activity.getPackageName());
		obbDir.mkdirs();
		// The first archive holds a name climbing out with .., a folder entry, a file in that
		// folder and a file whose folder has no entry of its own.
		zip(new File(obbDir, "main.1.obb"), "../outside.txt", "no", "levels/", null, "levels/one.txt", "orcs", "maps/two.txt", "trolls");
		activity.extract();
		File documents = new File(RCatGameActivity.getUserDocumentsPath());
		assertEquals("orcs", new String(Files.readAllBytes(new File(documents, "levels/one.txt").toPath())));
		assertEquals("a folder with no entry of its own", "trolls", new String(Files.readAllBytes(new File(documents, "maps/two.txt").toPath())));
		assertFalse("an entry outside the folder is skipped", new File(documents.getParentFile(), "outside.txt").exists());

		// The expansion file and four patch archives, patch.2 to patch.5, now all carry
		// levels/one.txt. Reading back "main" shows that extract picks the expansion file over the
		// others whatever the listing order.
		zip(new File(obbDir, RCatDownloaderGameActivity.getExpansionFileName()), "levels/one.txt", "main");
		for (int i = 2; i < 6; i++)
			zip(new File(obbDir, "patch." + i + ".obb"), "levels/one.txt", "patch");
		activity.extract();
		assertEquals("the main obb, whatever is listed first", "main", new String(Files.readAllBytes(new File(documents, "levels/one.txt").toPath())));
	}

	@Test
	public void exitDialogIsLocalizedAndConfirmReachesTheEngine() throws Exception {
		launch();
		// The dialog is built on the main looper, hence the idle before it is read. Title and
		// positive button show the string keys, while the message key goes through
		// nativeGetStringLocalized.
		RCatGameActivity.showMessageBox("str_exit_title", "str_exit_message");
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("str_exit_title", shadowOf(dialog).getTitle().toString());
		assertEquals("str_exit_game_ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertTrue(NativeEngine.calls("nativeGetStringLocalized").contains("nativeGetStringLocalized(str_exit_message)"));

		// The click reaches the engine only once the main looper runs, and then exactly one
		// onExitDialogConfirm is recorded.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, NativeEngine.calls("onExitDialogConfirm").size());
	}
}
