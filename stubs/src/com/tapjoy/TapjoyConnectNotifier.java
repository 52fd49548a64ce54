/* Stand-in for the Tapjoy Connect SDK (com.tapjoy): result of requestTapjoyConnect. */
package com.tapjoy;

public interface TapjoyConnectNotifier {
	void connectSuccess();
	void connectFail();
}
