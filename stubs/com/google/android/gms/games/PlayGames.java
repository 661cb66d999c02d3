// Stand-in for Play Games Services v2 (not served here): the signed-in player is named by the system properties
// dr2048.player.id and dr2048.player.name (read at each call); without an id nobody is signed in.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
	private PlayGames() {
	}

	static Player currentPlayer() {
		String id = System.getProperty("dr2048.player.id");
		if (id == null || id.isEmpty())
			return null;
		return new Player(id, System.getProperty("dr2048.player.name", id));
	}

	public static GamesSignInClient getGamesSignInClient(Activity activity) {
		return new GamesSignInClient();
	}

	public static PlayersClient getPlayersClient(Activity activity) {
		return new PlayersClient();
	}

	public static AchievementsClient getAchievementsClient(Activity activity) {
		return new AchievementsClient();
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
		return new LeaderboardsClient();
	}
}
