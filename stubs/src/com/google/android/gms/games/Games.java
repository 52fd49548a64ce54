/* Stand-in for Play Games (com.google.android.gms.games): entry points to the games APIs; their
 * state lives in these objects, so it lasts as long as the process. */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.quest.Quests;

public final class Games {
	public static final Achievements Achievements = new Achievements();
	public static final Events Events = new Events();
	public static final Players Players = new Players();
	public static final Quests Quests = new Quests();

	private Games() {
	}

	/** Answers STATUS_OK when the client was connected; the caller disconnects it. */
	public static PendingResult<Status> signOut(GoogleApiClient client) {
		Status status = GamesStatusCodes.statusFor(client);
		Log.d("Games", "signOut " + status.getStatusCode());
		return new PendingResult<Status>(status);
	}
}
