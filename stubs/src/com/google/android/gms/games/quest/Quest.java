/* Stand-in for Play Games quests (com.google.android.gms.games.quest): a quest as a completion
 * notice describes it. */
package com.google.android.gms.games.quest;

public interface Quest {
	String getQuestId();

	String getName();

	String getDescription();

	Milestone getCurrentMilestone();
}
