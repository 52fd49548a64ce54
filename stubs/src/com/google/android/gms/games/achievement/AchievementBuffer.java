/* Stand-in for Play Games (com.google.android.gms.games.achievement): the achievements a load
 * answered, each unlocked or revealed; release empties it. */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AchievementBuffer {
	private final List<Achievement> achievements = new ArrayList<Achievement>();

	AchievementBuffer(List<String> ids, final Set<String> unlocked) {
		for (final String id : ids) {
			achievements.add(new Achievement() {
				@Override
				public int getState() {
					return unlocked.contains(id) ? STATE_UNLOCKED : STATE_REVEALED;
				}
			});
		}
	}

	public int getCount() {
		return achievements.size();
	}

	public Achievement get(int position) {
		return achievements.get(position);
	}

	public void release() {
		achievements.clear();
	}
}
