/*
 * Robolectric tests of the engine's dialogs. Each test launches the game, opens a dialog through a
 * helper and drains the main looper so the dialog shows. It checks the texts, clicks buttons, and
 * compares the calls recorded by NativeEngine.
 */
package com.renvelio.engine;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import nativeengine.NativeEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class DialogTest extends GameTestCase {

	/**
	 * Drains the main looper first, so a dialog shown through it is the latest one.
	 */
	private static AlertDialog shown() {
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idles again so that work posted by the click, such as the engine callback, has run
		// before the assertions.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void alertShowsTheTextsAndSendsTheClickedIndexWithItsTag() {
		launch();
		// An empty third title leaves the neutral button hidden. The tag 7 comes back with the
		// index, and with two titles the positive button is index 1.
		RCatAlertHelper.showAlertDialog(7, "Quit?", "Progress is saved", "No", "Yes", "");
		AlertDialog dialog = shown();
		assertEquals("Quit?", shadowOf(dialog).getTitle().toString());
		assertEquals("Progress is saved", shadowOf(dialog).getMessage().toString());
		assertEquals("No", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
		assertEquals("Yes", dialog.getButton(BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, dialog.getButton(BUTTON_NEUTRAL).getVisibility());
		click(dialog, BUTTON_POSITIVE);
		assertEquals(Arrays.asList("nativeOnClickedButtonAtIndex(7, 1)"), NativeEngine.calls("nativeOnClickedButtonAtIndex"));
	}

	@Test
	public void buttonIndexesFollowTheTitleOrderForOneToThreeButtons() {
		launch();
		RCatAlertHelper.showAlertDialog(3, "Battle", "", "Flee", "Fight", "Wait");
		AlertDialog three = shown();
		assertEquals("Wait", three.getButton(BUTTON_NEUTRAL).getText().toString());
		// The clicks go negative, neutral, positive and the engine gets 0, 1 and 2. So the neutral
		// button holding "Wait" sends 1.
		click(three, BUTTON_NEGATIVE);
		click(three, BUTTON_NEUTRAL);
		click(three, BUTTON_POSITIVE);
		// With one title only the negative button is shown, and it sends index 0.
		RCatAlertHelper.showAlertDialog(1, "Saved", "", "OK", "", "");
		AlertDialog one = shown();
		assertEquals(View.GONE, one.getButton(BUTTON_POSITIVE).getVisibility());
		click(one, BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("nativeOnClickedButtonAtIndex(3, 0)", "nativeOnClickedButtonAtIndex(3, 1)",
				"nativeOnClickedButtonAtIndex(3, 2)", "nativeOnClickedButtonAtIndex(1, 0)"),
				NativeEngine.calls("nativeOnClickedButtonAtIndex"));
	}

	@Test
	public void inputDialogLimitsTheTextAndSendsItToTheEngine() {
		launch();
		// The last argument 6 limits the length. The 15-character "Gromash the Orc" reaches the
		// engine as its first 6 characters, "Gromas".
		RCatInputDialogHelper.showInputDialog("Your name", "Done", "Grom", 6);
		AlertDialog dialog = shown();
		assertEquals("Your name", shadowOf(dialog).getTitle().toString());
		// The dialog's custom view is the EditText itself, seeded with the default text.
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals("Grom", input.getText().toString());
		input.setText("Gromash the Orc");
		click(dialog, BUTTON_POSITIVE);
		assertEquals(Arrays.asList("nativeOnEnteredText(Gromas)"), NativeEngine.calls("nativeOnEnteredText"));
	}
}
