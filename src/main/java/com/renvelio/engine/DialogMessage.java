package com.renvelio.engine;

/**
 * Title and message of the exit dialog, handed to the main thread handler of RCatGameActivity.
 */
public class DialogMessage {
	public String title;
	public String message;

	public DialogMessage(String title, String message) {
		this.title = title;
		this.message = message;
	}
}
