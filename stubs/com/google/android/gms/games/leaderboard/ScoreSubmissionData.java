// Stand-in for Play Games Services v2 (not served here).
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
}
