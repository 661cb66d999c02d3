// Stand-in for Play Games Services v2 (not served here): a page of ranked scores; nothing to free on release.
package com.google.android.gms.games.leaderboard;

import java.util.List;

public class LeaderboardScoreBuffer {
	private final String leaderboardId;
	private final List<LeaderboardScore> scores;

	public LeaderboardScoreBuffer(String leaderboardId, List<LeaderboardScore> scores) {
		this.leaderboardId = leaderboardId;
		this.scores = scores;
	}

	public String getLeaderboardId() {
		return leaderboardId;
	}

	public int getCount() {
		return scores.size();
	}

	public LeaderboardScore get(int position) {
		return scores.get(position);
	}

	public void release() {
	}
}
