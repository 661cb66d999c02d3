// Stand-in for Play Games Services v2 (not served here).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
	PlayersClient() {
	}

	public Task<Player> getCurrentPlayer() {
		Player player = PlayGames.currentPlayer();
		if (player == null)
			return Tasks.forException(new IllegalStateException("Not signed in"));
		return Tasks.forResult(player);
	}
}
