/* Stand-in for the Facebook SDK 3.x (com.facebook): the SDK's unchecked error type. */
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
