// Stand-in for Play Games Services v2 (not served here): one player's score on a leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * A concrete class with a public constructor here; in the library LeaderboardScore is an
 * interface.
 */
public class LeaderboardScore {
	private final long rank;
	private final long rawScore;
	private final String scoreTag;
	private final Player scoreHolder;

	public LeaderboardScore(long rank, long rawScore, String scoreTag, Player scoreHolder) {
		this.rank = rank;
		this.rawScore = rawScore;
		this.scoreTag = scoreTag;
		this.scoreHolder = scoreHolder;
	}

	public long getRank() {
		return rank;
	}

	public long getRawScore() {
		return rawScore;
	}

	public String getScoreTag() {
		return scoreTag;
	}

	public Player getScoreHolder() {
		return scoreHolder;
	}

	public String getScoreHolderDisplayName() {
		return scoreHolder.getDisplayName();
	}
}
