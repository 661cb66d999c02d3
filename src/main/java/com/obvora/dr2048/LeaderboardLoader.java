/*
 * Receives a loaded page of leaderboard scores and copies each one into the shared
 * Assets.gpLeaderboards array, placing it by rank. It then releases the score buffer and calls
 * back into GameActivity through onLeaderboardLoaded, which is reached only when both the result
 * and its scores are non-null. bConnecting is cleared on every success, including empty ones.
 */
package com.obvora.dr2048;

import com.obvora.dr2048.tool.LeaderboardEntry;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.OnSuccessListener;

public class LeaderboardLoader
		implements OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>> {
	private GameActivity activity = null;
	public LeaderboardScoreBuffer scorebuffer = null;
	public boolean bConnecting;

	public LeaderboardLoader(GameActivity activity) {
		this.activity = activity;
		bConnecting = false;
	}

	@Override
	public void onSuccess(
			AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
		bConnecting = false;

		if (data == null) {
			return;
		}

		LeaderboardsClient.LeaderboardScores leaderboardScores = data.get();

		if (leaderboardScores == null) {
			return;
		}

		LeaderboardScoreBuffer buf = leaderboardScores.getScores();

		LeaderboardScore score;
		LeaderboardEntry entry;
		final int buffsize = buf.getCount();
		for (int i = 0; i < buffsize; i++) {
			score = buf.get(i);
			int rank = (int) score.getRank();
			// Ranks are 1-based and map to index rank - 1, so rank 1 fills slot 0; ranks of zero
			// or below, and any past the array limit, are skipped.
			if (rank <= 0 || rank > Assets.MAX_GP_LEADERBOARDS)
				continue;

			// An existing entry is reused and overwritten in place; a slot is allocated only the
			// first time its rank appears.
			entry = Assets.gpLeaderboards[rank - 1];
			if (entry == null) {
				entry = new LeaderboardEntry();
				Assets.gpLeaderboards[rank - 1] = entry;
			}

			entry.setData(score.getScoreHolderDisplayName(),
					score.getScoreTag(), score.getRawScore(), rank);
		}
		scorebuffer = buf;
		scorebuffer.release();
		activity.onLeaderboardLoaded();
	}
}
