// Stand-in for Play Games Services v2 (not served here): signed in exactly when PlayGames names a player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
	GamesSignInClient() {
	}

	public Task<AuthenticationResult> isAuthenticated() {
		return Tasks.forResult(new AuthenticationResult(PlayGames.currentPlayer() != null));
	}

	public Task<AuthenticationResult> signIn() {
		return isAuthenticated();
	}
}
