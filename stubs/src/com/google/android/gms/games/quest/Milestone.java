/* Stand-in for Play Games quests (com.google.android.gms.games.quest): a step of a quest and the
 * reward data its completion gives. */
package com.google.android.gms.games.quest;

public interface Milestone {
	String getMilestoneId();

	byte[] getCompletionRewardData();
}
