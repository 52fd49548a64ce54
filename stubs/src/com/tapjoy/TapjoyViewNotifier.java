/* Stand-in for the Tapjoy Connect SDK (com.tapjoy): full-screen Tapjoy views opening and closing. */
package com.tapjoy;

public interface TapjoyViewNotifier {
	void viewWillOpen(int viewType);
	void viewDidOpen(int viewType);
	void viewWillClose(int viewType);
	void viewDidClose(int viewType);
}
