/*
 * Holds an alert's title, body and three button titles, plus empty click callbacks that subclasses
 * override to react to each button.
 */
package com.renvelio.engine;

public class RCatAlertDialogHandler {
	public String title = "";
	public String body = "";
	public String positiveButtonTitle = "";
	public String neutralButtonTitle = "";
	public String negativeButtonTitle = "";
	
	public void onClickPositiveButton() {
		
	}
	
	public void onClickNeutralButton() {
		
	}
	
	public void onClickNegativeButton() {
		
	}	
}
