/*
 * Holds string keys for the exit-dialog and billing texts, and resolves any such key to display
 * text through nativeGetStringLocalized, which is implemented in native code.
 */
package com.renvelio.engine;

public class RCatLocalization {
	public final static String CANCEL = "str_exit_game_cancel";
	public final static String CONFIRMATION = "str_exit_game_ok";
	public final static String SUBSCRIPTION_NOT_SUPPORTED = "str_iap_subsription_not_supported";
	public final static String BILLING_NOT_SUPPORTED = "str_iap_billing_not_supported";
	public final static String BILLING_TITLE = "str_iap_billing_warning_title";

	public static String getStringLocalized(String string) {
		return nativeGetStringLocalized(string);
	}

	private static native String nativeGetStringLocalized(String string);
}
