/* Stand-in for Play Games quests (com.google.android.gms.games.quest): the quests a load answered, as
 * their ids; release empties it. */
package com.google.android.gms.games.quest;

import java.util.List;

public class QuestBuffer {
	private final List<String> ids;

	QuestBuffer(List<String> ids) {
		this.ids = ids;
	}

	public int getCount() {
		return ids.size();
	}

	public void release() {
		ids.clear();
	}
}
