/* Stand-in for Play Games (com.google.android.gms.games.achievement): one loaded achievement and its
 * state. */
package com.google.android.gms.games.achievement;

public interface Achievement {
	int STATE_UNLOCKED = 0;
	int STATE_REVEALED = 1;

	int getState();
}
