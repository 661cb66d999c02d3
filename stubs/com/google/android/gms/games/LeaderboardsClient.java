// Stand-in for Play Games Services v2 (not served here): one in-memory board per leaderboard id, keeping each
// player's best score with its tag, ranked higher first (equal scores share a rank); time span and collection are ignored.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
	// Leaderboard id to player id to that player's best score.
	private static final Map<String, Map<String, LeaderboardScore>> boards = new HashMap<>();

	LeaderboardsClient() {
	}

	/** Stand-in only: forgets every submitted score. */
	public static void reset() {
		boards.clear();
	}

	public static class LeaderboardScores {
		private final LeaderboardScoreBuffer scores;

		LeaderboardScores(LeaderboardScoreBuffer scores) {
			this.scores = scores;
		}

		public LeaderboardScoreBuffer getScores() {
			return scores;
		}
	}

	private static List<LeaderboardScore> ranked(String leaderboardId) {
		List<LeaderboardScore> best = new ArrayList<>(boards.getOrDefault(leaderboardId, new HashMap<>()).values());
		best.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
		List<LeaderboardScore> ranked = new ArrayList<>();
		for (LeaderboardScore s : best) {
			LeaderboardScore above = ranked.isEmpty() ? null : ranked.get(ranked.size() - 1);
			long rank = above != null && above.getRawScore() == s.getRawScore() ? above.getRank() : ranked.size() + 1;
			ranked.add(new LeaderboardScore(rank, s.getRawScore(), s.getScoreTag(), s.getScoreHolder()));
		}
		return ranked;
	}

	private static Task<AnnotatedData<LeaderboardScores>> top(String leaderboardId, int count) {
		List<LeaderboardScore> ranked = ranked(leaderboardId);
		List<LeaderboardScore> top = new ArrayList<>(ranked.subList(0, Math.min(count, ranked.size())));
		return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(leaderboardId, top))));
	}

	/**
	 * The task is already complete here, while the library answers from the server asynchronously.
	 */
	public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span, int leaderboardCollection, int maxResults) {
		return top(leaderboardId, maxResults);
	}

	/**
	 * forceReload is ignored: nothing is cached, so every call reads the current board.
	 */
	public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
		return top(leaderboardId, maxResults);
	}

	// The answer holds the buffer's scores followed by the next maxResults (only the next page is offered).
	public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
		// pageDirection is ignored, and the answer is rebuilt from the current board rather than
		// from the buffer's own entries.
		return top(buffer.getLeaderboardId(), buffer.getCount() + maxResults);
	}

	public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
		Player player = PlayGames.currentPlayer();
		LeaderboardScore mine = null;
		for (LeaderboardScore s : ranked(leaderboardId))
			if (player != null && s.getScoreHolder().getPlayerId().equals(player.getPlayerId()))
				mine = s;
		return Tasks.forResult(new AnnotatedData<>(mine));
	}

	public void submitScore(String leaderboardId, long score, String scoreTag) {
		submitScoreImmediate(leaderboardId, score, scoreTag);
	}

	public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score, String scoreTag) {
		Player player = PlayGames.currentPlayer();
		if (player == null)
			return Tasks.forException(new IllegalStateException("Not signed in"));
		Map<String, LeaderboardScore> board = boards.computeIfAbsent(leaderboardId, k -> new HashMap<>());
		LeaderboardScore old = board.get(player.getPlayerId());
		if (old == null || score > old.getRawScore())
			board.put(player.getPlayerId(), new LeaderboardScore(0, score, scoreTag, player));
		return Tasks.forResult(new ScoreSubmissionData());
	}
}
