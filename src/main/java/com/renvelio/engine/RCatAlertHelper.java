/*
 * Shows an alert dialog on behalf of native code and reports back which button was pressed.
 * showAlertDialog wraps the titles in a private handler subclass and passes it to
 * RCatGameActivity.showMessageBox. Each click callback maps its button to an index and sends that
 * index, with the caller's tag, to the native method.
 */
package com.renvelio.engine;

public class RCatAlertHelper {
	private static final String TAG = "RCatAlertHelper";
	
	private static final int NEGATIVE_INDEX = 0;
	private static final int NEUTRAL_INDEX = 1;
	private static final int POSITIVE_INDEX = 2;
	
	static void showAlertDialog(int tag, String alertTitle, String alertBody, String firstButtonTitle, String secondButtonTitle, String thirdButtonTitle) {
		RCatGameActivity.showMessageBox(new AlertDialogHandler(tag, alertTitle, alertBody, firstButtonTitle, secondButtonTitle, thirdButtonTitle));
	}
	
	/**
	 * The tag is passed through unchanged, so native code receives the same value it gave
	 * showAlertDialog.
	 */
	private static void onClickedButtonAtIndex(final int tag, final int buttonIndex) {
		nativeOnClickedButtonAtIndex(tag, buttonIndex);
	}

	private static native void nativeOnClickedButtonAtIndex(int tag, int buttonIndex);
	
	private static class AlertDialogHandler extends RCatAlertDialogHandler {
		public int tag;
		
		public AlertDialogHandler(int tag,
								  final String alertTitle,
								  final String alertBody,
								  final String firstButtonTitle,
								  final String secondButtonTitle,
								  final String thirdButtonTitle	
								  ) {
			this.tag = tag;
			this.title = alertTitle;
			this.body = alertBody;
			// The titles are assigned in call order: the first goes to the negative button, the
			// second to the positive one and the third to the neutral one.
			this.negativeButtonTitle = firstButtonTitle;
			this.positiveButtonTitle = secondButtonTitle;
			this.neutralButtonTitle = thirdButtonTitle;
		}
		
		@Override
		public void onClickPositiveButton() {
			// With no third title, the positive button reports index 1 instead of 2. A two-button
			// alert therefore reports 0 and 1, matching the order in which its titles were passed.
			if (neutralButtonTitle.equals("")) {
				onClickedButtonAtIndex(tag, NEUTRAL_INDEX);
			} else {
				onClickedButtonAtIndex(tag, POSITIVE_INDEX);
			}
		}

		@Override
		public void onClickNeutralButton() {
			onClickedButtonAtIndex(tag, NEUTRAL_INDEX);
		}

		@Override
		public void onClickNegativeButton() {
			onClickedButtonAtIndex(tag, NEGATIVE_INDEX);
		}	
	}
}
