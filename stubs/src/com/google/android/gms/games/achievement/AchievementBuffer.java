/* Stand-in for Play Games (com.google.android.gms.games.achievement): the achievements a load
 * answered, as their ids. */
package com.google.android.gms.games.achievement;

import java.util.List;

public class AchievementBuffer {
	private final List<String> ids;

	AchievementBuffer(List<String> ids) {
		this.ids = ids;
	}

	public int getCount() {
		return ids.size();
	}
}
