/* Stand-in for Google Play services (com.google.android.gms.common.api): the answer a PendingResult
 * delivers; every answer carries a Status. */
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
