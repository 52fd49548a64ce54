/* Stand-in for Play Games achievements (com.google.android.gms.games.achievement): steps and unlocks
 * kept in memory for the process; load answers every achievement touched so far, unlocked or not.
 * Calls through a disconnected client change nothing (tag "GamesAchievements"). */
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Play Games declares Achievements an interface reached through Games.Achievements; this one is a
 * class with a public constructor.
 */
public class Achievements {
	private static final String TAG = "GamesAchievements";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String EXTRA_ACHIEVEMENT_IDS = "achievement_ids";

	/** Results are their own Status. */
	public static class UpdateAchievementResult extends Status {
		UpdateAchievementResult(int statusCode) {
			super(statusCode);
		}
	}

	public static class LoadAchievementsResult extends Status {
		private final AchievementBuffer achievements;

		LoadAchievementsResult(int statusCode, AchievementBuffer achievements) {
			super(statusCode);
			this.achievements = achievements;
		}

		public AchievementBuffer getAchievements() {
			return achievements;
		}
	}

	private final Map<String, Integer> steps = new LinkedHashMap<String, Integer>();
	private final Set<String> unlocked = new HashSet<String>();

	public Achievements() {
	}

	/**
	 * Steps only add up here. In Play Games an incremental achievement unlocks once it reaches its
	 * total steps, but no total is known here, so incrementing never unlocks.
	 */
	public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
		if (GamesStatusCodes.statusFor(client).isSuccess() && numSteps > 0) {
			Integer old = steps.get(id);
			steps.put(id, (old != null ? old : 0) + numSteps);
			Log.d(TAG, "increment " + id + " -> " + steps.get(id));
		} else {
			Log.w(TAG, "increment dropped " + id + " " + numSteps);
		}
	}

	public void unlock(GoogleApiClient client, String id) {
		unlockImmediate(client, id);
	}

	public synchronized PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
		Status status = GamesStatusCodes.statusFor(client);
		if (status.isSuccess()) {
			if (!steps.containsKey(id)) {
				steps.put(id, 0);
			}
			unlocked.add(id);
			Log.d(TAG, "unlock " + id);
		} else {
			Log.w(TAG, "unlock dropped " + id);
		}
		return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(status.getStatusCode()));
	}

	public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		Status status = GamesStatusCodes.statusFor(client);
		ArrayList<String> ids = new ArrayList<String>();
		if (status.isSuccess()) {
			ids.addAll(steps.keySet());
		}
		Log.d(TAG, "load " + status.getStatusCode() + " " + ids);
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(status.getStatusCode(), new AchievementBuffer(ids, new HashSet<String>(unlocked))));
	}

	public synchronized Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS)
				.putExtra(EXTRA_ACHIEVEMENT_IDS, steps.keySet().toArray(new String[0]));
	}
}
