/* Stand-in for Play Games (com.google.android.gms.games): the one local player of this app, made on
 * first use from a random UUID and kept in SharedPreferences "gms_games_player"; known only while the
 * client is connected (tag "GamesPlayers"). */
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Locale;
import java.util.UUID;

public class Players {
	private static final String TAG = "GamesPlayers";
	static final String PREFS = "gms_games_player";

	Players() {
	}

	/** Null while the client is not connected. */
	public synchronized Player getCurrentPlayer(GoogleApiClient client) {
		if (client == null || !client.isConnected()) {
			Log.w(TAG, "getCurrentPlayer: client not connected");
			return null;
		}
		SharedPreferences prefs = client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("player_id", null);
		String name = prefs.getString("display_name", null);
		if (id == null || name == null) {
			String uuid = UUID.randomUUID().toString().replace("-", "");
			id = "p" + uuid;
			name = "Player " + uuid.substring(0, 6).toUpperCase(Locale.US);
			prefs.edit().putString("player_id", id).putString("display_name", name).commit();
			Log.d(TAG, "new local player " + id + " " + name);
		}
		return new Player(id, name);
	}
}
