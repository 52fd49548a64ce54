/* Stand-in for Google Play services (com.google.android.gms.common): thrown when the services are
 * absent for good; errorCode is a ConnectionResult code. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available: " + errorCode);
		this.errorCode = errorCode;
	}
}
