/* Stand-in for Play Games quests (com.google.android.gms.games.quest): accepted and claimed quests
 * kept in memory for the process; a quest's state is the selector that finds it (SELECT_ACCEPTED,
 * then SELECT_COMPLETED once claimed). Calls through a disconnected client change nothing (tag
 * "GamesQuests"). */
package com.google.android.gms.games.quest;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Quests {
	private static final String TAG = "GamesQuests";
	public static final int SELECT_ACCEPTED = 3;
	public static final int SELECT_COMPLETED = 4;
	public static final String ACTION_SHOW_QUEST = "com.google.android.gms.games.SHOW_QUEST";
	public static final String ACTION_SHOW_QUESTS = "com.google.android.gms.games.SHOW_QUESTS";
	public static final String EXTRA_QUEST_ID = "quest_id";
	public static final String EXTRA_QUEST_SELECTORS = "quest_selectors";

	/** The result is its own Status. */
	public static class LoadQuestsResult extends Status {
		private final QuestBuffer quests;

		LoadQuestsResult(int statusCode, QuestBuffer quests) {
			super(statusCode);
			this.quests = quests;
		}

		public QuestBuffer getQuests() {
			return quests;
		}
	}

	private final Map<String, Integer> states = new LinkedHashMap<String, Integer>();
	/**
	 * Kept but never called: Play Games tells this listener when a quest completes, while nothing
	 * here ever does.
	 */
	private QuestUpdateListener listener;

	public Quests() {
	}

	public synchronized void accept(GoogleApiClient client, String questId) {
		if (!GamesStatusCodes.statusFor(client).isSuccess()) {
			Log.w(TAG, "accept dropped " + questId);
		} else if (!states.containsKey(questId)) {
			states.put(questId, SELECT_ACCEPTED);
			Log.d(TAG, "accepted " + questId);
		}
	}

	public synchronized void claim(GoogleApiClient client, String questId, String milestoneId) {
		if (GamesStatusCodes.statusFor(client).isSuccess()) {
			// Any quest becomes completed here, even one never accepted; Play Games lets only a
			// completed quest's milestone be claimed.
			states.put(questId, SELECT_COMPLETED);
			Log.d(TAG, "claimed " + questId + " " + milestoneId);
		} else {
			Log.w(TAG, "claim dropped " + questId);
		}
	}

	public synchronized void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener) {
		this.listener = listener;
	}

	/** Quests whose state is one of the selectors, in the order they were first kept. */
	public synchronized PendingResult<LoadQuestsResult> load(GoogleApiClient client, int[] questSelectors,
			int sortOrder, boolean forceReload) {
		// sortOrder and forceReload are ignored, whereas Play Games sorts the answer by sortOrder.
		Status status = GamesStatusCodes.statusFor(client);
		ArrayList<String> ids = new ArrayList<String>();
		if (status.isSuccess()) {
			for (Map.Entry<String, Integer> e : states.entrySet()) {
				for (int selector : questSelectors) {
					if (e.getValue() == selector) {
						ids.add(e.getKey());
						break;
					}
				}
			}
		}
		Log.d(TAG, "load " + status.getStatusCode() + " " + ids);
		return new PendingResult<LoadQuestsResult>(new LoadQuestsResult(status.getStatusCode(), new QuestBuffer(ids)));
	}

	public Intent getQuestIntent(GoogleApiClient client, String questId) {
		return new Intent(ACTION_SHOW_QUEST).putExtra(EXTRA_QUEST_ID, questId);
	}

	public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors) {
		return new Intent(ACTION_SHOW_QUESTS).putExtra(EXTRA_QUEST_SELECTORS, questSelectors);
	}
}
