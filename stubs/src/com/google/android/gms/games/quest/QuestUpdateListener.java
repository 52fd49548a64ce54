/* Stand-in for Play Games quests (com.google.android.gms.games.quest): told when a quest completes. */
package com.google.android.gms.games.quest;

public interface QuestUpdateListener {
	void onQuestCompleted(Quest quest);
}
