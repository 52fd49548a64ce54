/* Stand-in for the Tapjoy Connect SDK (com.tapjoy): answer to showOffers. */
package com.tapjoy;

public interface TapjoyOffersNotifier {
	void getOffersResponse();
	void getOffersResponseFailed(String error);
}
