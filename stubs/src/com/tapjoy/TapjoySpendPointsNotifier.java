/* Stand-in for the Tapjoy Connect SDK (com.tapjoy): answer to spendTapPoints. */
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);
	void getSpendPointsResponseFailed(String error);
}
