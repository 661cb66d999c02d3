/*
 * Plays online matches against a scripted second device that reads and writes the same realtime
 * database rooms as the activity, then checks matching, the message protocol, rating, records and
 * cloud saves. Other models that far side: it listens on one inbox of a room under Gaming, posts
 * numbered messages to the opposite inbox, and can either advertise its own waiting room or claim
 * the app's. Tests sign in through system properties, tap the online pad, and advance frames so
 * the activity reacts to what arrived. Later tests call onMultiFinished and changeGameMode
 * directly on a prepared board to pin down rating arithmetic, pending penalties and time-up rules,
 * and cloud records go through Firestore under Users with a static offline flag that makes reads
 * fail.
 */
package com.obvora.dr2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.obvora.framework.RatingMath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 6 and 11: online matches over the realtime database, the channel, rating and cloud save. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMatchTest {
	/**
	 * The other player's device: GameActivity's own messages, through the realtime database. The
	 * app's clock pings (T) follow real time, so they are left out of what it got.
	 */
	static class Other {
		/**
		 * Uses the default database instance the activity also uses, so writes here reach the
		 * app's listeners and the app's writes reach this one.
		 */
		final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
		final List<String> got = new ArrayList<>();
		DatabaseReference room;
		boolean creator;
		int sent;

		/** Listens to the messages the app sends to this side of the room. */
		void listen(String roomKey, boolean asCreator) {
			room = db.child("Gaming").child(roomKey);
			creator = asCreator;
			// The creator reads ToCreator and the joiner reads ToJoiner, the mirror of where send
			// writes.
			room.child(creator ? "ToCreator" : "ToJoiner").addChildEventListener(new ChildEventListener() {
				public void onChildAdded(DataSnapshot s, String p) {
					if (!s.getValue(String.class).startsWith("T "))
						got.add(s.getValue(String.class));
				}
				public void onChildChanged(DataSnapshot s, String p) { }
				public void onChildRemoved(DataSnapshot s) { }
				public void onChildMoved(DataSnapshot s, String p) { }
				public void onCancelled(DatabaseError e) { }
			});
		}

		void send(String message) {
			Map<String, Object> post = new HashMap<>();
			// Each message becomes a child keyed by a running counter (0, 1, 2 and so on), so
			// every send adds a new child and the app sees them in send order.
			post.put(Integer.toString(sent++), message);
			room.child(creator ? "ToJoiner" : "ToCreator").updateChildren(post);
		}

		/**
		 * Returns null until a message arrives, so a caller that calls startsWith on the result
		 * needs at least one message first.
		 */
		String last() { return got.isEmpty() ? null : got.get(got.size() - 1); }

		/** Waits on a channel as a creator does: a live room and a waiting entry. */
		void create(long channel) {
			// push gives a fresh room key; the Live child marks the room as live, and the Waiting
			// entry with status 0 advertises it on the given channel.
			String key = db.child("Gaming").push().getKey();
			db.child("Gaming").child(key).child("Live").setValue("20240101000000");
			Map<String, Object> wait = new HashMap<>();
			wait.put("channel", channel);
			wait.put("status", 0);
			wait.put("room", key);
			db.child("Waiting").push().setValue(wait);
			listen(key, true);
		}

		/** Answers the joining app as its creator does: R, P, then the seed (B) and the record (I). */
		void start(int seed) {
			send("R " + GameActivity.verCode);
			send("P 192 8000 Bob");
			send("B " + seed);
			send("I 8000 1 2 3 1 2 3 -1 0");
		}

		/** Joins the app's waiting room as a joiner does: claims it, then S and R. */
		void join() {
			// Takes the first waiting entry, checks that it is still free (status 0), and deletes
			// it to claim it before listening as joiner.
			DataSnapshot wait = db.child("Waiting").get().getResult().getChildren().iterator().next();
			assertEquals(0L, (long) wait.child("status").getValue(Long.class));
			db.child("Waiting").child(wait.getKey()).removeValue();
			listen(wait.child("room").getValue(String.class), false);
			send("S");
			send("R " + GameActivity.verCode);
		}
	}

	@After
	public void signOut() {
		System.clearProperty("dr2048.player.id");
		System.clearProperty("dr2048.player.name");
	}

	private Host host;
	private GameScreen g;

	private void signIn() {
		System.setProperty("dr2048.player.id", "player1");
		System.setProperty("dr2048.player.name", "Ann");
		host = new Host();
		g = host.pastLicence();
		assertTrue(GameActivity.bSignedIn);
	}

	/** The "online" pad of the profile tab. */
	private void tapOnline() {
		// Math.max keeps the pad at x -77 on wide surfaces but puts it 128 inside the left edge
		// (-g_fCW) when g_fCW is under 205.
		host.tap(Math.max(-77, -g.g_fCW + 128), -122);
		host.frames(0.5);
	}

	@Test
	public void matchAsCreatorPlaysRatesSavesAndRematches() {
		signIn();
		tapOnline();
		// With no waiting entry to join, the app advertises its own room, which join then claims.
		assertTrue(g.g_bAutoMatching);
		Other bob = new Other();
		bob.join();
		host.frames(0.5);
		assertEquals("R " + GameActivity.verCode, bob.got.get(0));
		assertEquals("P " + g.board.me.iCountry + " 8000 Ann", bob.got.get(1));
		// A name with a space checks that everything after the rating is kept as the opponent's
		// name.
		bob.send("P 192 8000 Bob Lee");
		host.frames(0.5);
		assertEquals(2, g.g_iGameMode);
		// After the opponent's P, the creating app sends the seed and then a fresh record starting
		// with rating 8000.
		assertEquals("B " + GameBoard.iGameSeed, bob.got.get(2));
		assertTrue(bob.got.get(3).startsWith("I 8000 0 0 0 "));
		assertEquals("Bob Lee", g.board.opp.cName);
		assertEquals(192, g.board.opp.iCountry);
		// My moves go out as U (score * 10000 + biggest tile).
		String[] dirs = { "left", "up", "right", "down" };
		for (int i = 0; i < 40 && !bob.last().startsWith("U"); i++)
			host.swipe(dirs[i % 4]);
		// For example, a score of 12 with a biggest tile of 8 goes out as "U 120008".
		assertEquals("U " + (g.board.me.iScore * 10000 + g.board.iBigNum), bob.last());
		assertTrue(g.board.iBigNum >= 4);
		// 1200256 splits as 1200256 / 10000 = 120 for the score and 1200256 % 10000 = 256 for the
		// tile.
		bob.send("U 1200256");
		host.frame();
		assertEquals(120, g.board.opp.iScore);
		assertEquals(256, g.board.oppBigNum);
		float left = g.board.fTimeLeft;
		bob.send("T 30.0");
		host.frame();
		assertEquals(30f, g.board.opp.fTimeLeft, 0f);
		// An opponent's clock reading pulls ours a tenth of the way toward it: with 59.0 left, the
		// expected time is 59.0 - 2.9 = 56.1, within 0.05 for the frame's own step.
		assertEquals(left - (left - 30f) * 0.1f, g.board.fTimeLeft, 0.05f);
		bob.send("E 3");
		host.frame();
		assertTrue(g.emoticonOpp.bVisible);
		// 60 s in all: the bigger tile (256) wins for Bob.
		host.frames(g.board.fTimeLeft + 0.5);
		assertEquals(4, g.g_iGameMode);
		PlayerRecord r = GameActivity.mSaveGame;
		// A loss at equal 8000 ratings costs 16 points; iLastStats[9] holds 3 after a loss, 2
		// after a win and 1 after a draw, as the onMultiFinished test shows.
		assertEquals(8000 - 16, r.iGetRating());
		assertEquals(1, r.iLose);
		assertEquals(-1, r.iStreak);
		assertEquals(3, r.iLastStats[9]);
		assertEquals("Bob Lee", r.notations[0].oppName);
		assertEquals(1, r.notations[0].iWin);
		// Saved, submitted and unlocked.
		DocumentSnapshot cloud = FirebaseFirestore.getInstance().collection("Users").document("player1").get().getResult();
		assertEquals("Bob Lee", new PlayerRecord(cloud.getString("game")).notations[0].oppName);
		DocumentSnapshot lb = FirebaseFirestore.getInstance().collection("Leaderboards").document("player1").get().getResult();
		// The leaderboard document and the Play Games score both carry the new rating 7984, and
		// the score tag joins the counts 0-1-0 with the country.
		assertEquals(7984L, lb.getData().get("score"));
		LeaderboardScore score = PlayGames.getLeaderboardsClient(host.activity)
				.loadCurrentPlayerLeaderboardScore(host.activity.getString(R.string.leaderboard), 0, 0).getResult().get();
		assertEquals(7984L, score.getRawScore());
		assertEquals("0-1-0-" + g.board.me.iCountry, score.getScoreTag());
		assertTrue(AchievementsClient.getUnlocked().contains(host.activity.getString(R.string.achievement_first_online_match)));
		// Rematch: A from both starts a new game with a new seed.
		bob.send("A");
		host.frames(2);
		host.tap(-100, 208);
		host.frames(0.5);
		assertEquals(2, g.g_iGameMode);
		assertTrue(bob.got.contains("A"));
		assertEquals("B " + GameBoard.iGameSeed, bob.got.get(bob.got.size() - 2));
		// Bob resigns: I win.
		bob.send("O 5");
		host.frame();
		assertEquals(4, g.g_iGameMode);
		assertEquals(8000, r.iGetRating());
		assertEquals(1, r.iWin);
		assertEquals(1, r.iStreak);
	}

	@Test
	public void matchAsJoinerTakesTheSharedSeedAndEndsWhenTheOpponentLeaves() {
		signIn();
		Other bob = new Other();
		bob.create(0);
		tapOnline();
		// Joining deletes the creator's waiting entry, so Waiting is left empty.
		assertNull(FirebaseDatabase.getInstance().getReference("Waiting").get().getResult().getValue());
		assertEquals("S", bob.got.get(0));
		assertEquals("R " + GameActivity.verCode, bob.got.get(1));
		bob.start(12345);
		host.frames(0.5);
		assertEquals(2, g.g_iGameMode);
		assertEquals("P " + g.board.me.iCountry + " 8000 Ann", bob.got.get(2));
		assertTrue(bob.last().startsWith("I 8000 "));
		// The opponent's record "I 8000 1 2 3 ..." gives a draw count of 3.
		assertEquals(3, g.board.opp.iDraw);
		// Both boards start from the shared seed.
		assertEquals(12345, GameBoard.iGameSeed);
		// A fresh board set up with init(true) under the same static seed must deal the same
		// numbers as the app's board, so both players start alike.
		GameBoard same = new GameBoard();
		same.init(true);
		assertArrayEquals(same.bNumbers, g.board.bNumbers);
		// Bob leaves: the room is removed and I win.
		bob.room.removeValue();
		host.frames(0.5);
		assertEquals(4, g.g_iGameMode);
		assertEquals(1, GameActivity.mSaveGame.iWin);
		assertEquals(8016, GameActivity.mSaveGame.iGetRating());
	}

	@Test
	public void nobodyJoinsSoTheSimulatedOpponentPlays() {
		signIn();
		tapOnline();
		// Allows up to 35 one-second frame runs; when nobody joins, the app stops the search,
		// removes its waiting entry and starts a simulated opponent.
		for (int i = 0; i < 35 && g.g_iGameMode != 2; i++)
			host.frames(1);
		assertEquals(2, g.g_iGameMode);
		assertTrue(g.g_bAIOnlineMode);
		assertFalse(g.g_bAutoMatching);
		assertNull(FirebaseDatabase.getInstance().getReference("Waiting").get().getResult().getValue());
		assertTrue(g.board.opp.cName.length() > 5);
		host.frames(5);
		assertTrue(g.board.opp.iScore >= 4);
		assertTrue(g.board.oppBigNum >= 4);
	}

	@Test
	public void simulatedMatchAfterAGivenUpChannelSearchIsRated() {
		signIn();
		channel("655");
		assertTrue(g.g_bAutoMatching);
		// The tap near the right edge at y -264 cancels the channel search.
		host.tap(g.g_fCW - 20, -264);
		host.frames(0.5);
		assertFalse(g.g_bAutoMatching);
		tapOnline();
		for (int i = 0; i < 35 && g.g_iGameMode != 2; i++)
			host.frames(1);
		assertTrue(g.g_bAIOnlineMode);
		host.frames(g.board.fTimeLeft + 0.5);
		assertEquals(4, g.g_iGameMode);
		PlayerRecord r = GameActivity.mSaveGame;
		assertEquals(1, r.iLose);
		// The expected loss is the K factor at 8000 times the expected score against the simulated
		// rating, truncated toward zero and never below 1 point.
		int step = Math.max(1, (int) (RatingMath.kFactor(8000) * RatingMath.expectedScore(g.board.opp.iRating, 8000)));
		assertEquals(8000 - step, r.iGetRating());
	}

	private void channel(String number) {
		// The channel pad sits at x 180, or 30 inside the right edge on narrow surfaces; its
		// dialog's EditText takes the number before OK is pressed.
		host.tap(Math.min(g.g_fCW - 30, 180), 231);
		host.frames(0.5);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(number);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.frames(0.5);
	}

	@Test
	public void channelDialogTakesThreeDigitsAndMatchesOnlyThatChannelWithoutRating() {
		signIn();
		Other other = new Other();
		other.create(0);
		Other bob = new Other();
		bob.create(123);
		channel("12");
		// Two digits are refused with a toast and no search starts; then 123 reaches only the room
		// waiting on channel 123, leaving the channel-0 room untouched.
		assertEquals(host.activity.getString(R.string.PleaseInputNumberBetween), ShadowToast.getTextOfLatestToast());
		assertFalse(g.g_bAutoMatching);
		assertTrue(bob.got.isEmpty());
		channel("123");
		assertTrue(other.got.isEmpty());
		assertEquals("S", bob.got.get(0));
		bob.start(7);
		host.frames(0.5);
		assertEquals(2, g.g_iGameMode);
		// A channel match is friendly, so no pending penalty is stored for it.
		assertTrue(g.board.bFriendlyMatch);
		assertEquals(0, GameActivity.mSaveGame.iMinusRating);
		// I resign from the menu: O goes out, the rating and the counts stay.
		host.tap(0, -340);
		host.tap(-125, -350);
		host.frames(0.5);
		assertEquals(4, g.g_iGameMode);
		assertTrue(bob.got.contains("O 5"));
		PlayerRecord r = GameActivity.mSaveGame;
		assertEquals(8000, r.iGetRating());
		assertEquals(0, r.iLose);
		assertEquals(-1, r.iStreak);
		assertEquals(3, r.iLastStats[9]);
	}

	/**
	 * Stores a cloud record with the given reset and loss counts and reloads it into the local
	 * record, which holds 5 wins and 0 losses.
	 */
	private PlayerRecord cloud(int resets, int losses) {
		PlayerRecord c = new PlayerRecord("");
		c.iReset = resets;
		c.iLose = losses;
		Map<String, Object> doc = new HashMap<>();
		doc.put("game", c.toString());
		FirebaseFirestore.getInstance().collection("Users").document("player1").set(doc);
		host.activity.loadFromCloud();
		host.frames(0.1);
		return GameActivity.mSaveGame;
	}

	@Test
	public void cloudRecordIsTakenWithMoreResetsOrMoreGames() {
		signIn();
		GameActivity.mSaveGame.myID = "player1";
		GameActivity.mSaveGame.iWin = 5;
		// The cloud wins only with more games than the local 5 (6 does; 4 and 5 do not) or with
		// more resets, here 1 reset with a single loss.
		assertEquals(0, cloud(0, 4).iLose);
		assertEquals(0, cloud(0, 5).iLose);
		assertEquals(6, cloud(0, 6).iLose);
		assertEquals(1, cloud(1, 1).iLose);
		// A record of another player on this device gives way to the cloud.
		GameActivity.mSaveGame.myID = "player2";
		assertEquals(0, cloud(0, 0).iLose);
		assertEquals("player1", GameActivity.mSaveGame.myID);
		// A read that fails (no network) at a new sign-in lets no save overwrite the cloud record.
		GameActivity.mAlreadyLoadedState = false;
		FirebaseFirestore.offline = true;
		cloud(0, 9);
		FirebaseFirestore.offline = false;
		host.activity.saveToCloud();
		DocumentSnapshot doc = FirebaseFirestore.getInstance().collection("Users").document("player1").get().getResult();
		assertEquals(9, new PlayerRecord(doc.getString("game")).iLose);
	}

	@Test
	public void cancellingWhileTheRoomIsWrittenLeavesNoRoomSoANewSearchStarts() {
		signIn();
		host.activity.startQuickOnlineGame(0);
		// Running one task completes only the search read, so the cancel falls between that read
		// and the write of the new room.
		shadowOf(getMainLooper()).runOneTask();	// the search read ends: the new room is being written
		// The cancel pad, then CheckAd.
		g.g_bAutoMatching = false;
		host.activity.leaveRoom();
		host.frames(0.5);
		DatabaseReference db = FirebaseDatabase.getInstance().getReference();
		assertNull(db.child("Waiting").get().getResult().getValue());
		assertNull(db.child("Gaming").get().getResult().getValue());
		tapOnline();
		assertTrue(g.g_bAutoMatching);
		assertNotNull(db.child("Waiting").get().getResult().getValue());
	}

	/** A fresh record of the given rating in an online game against one of the given rating. */
	private PlayerRecord online(int mine, int opp, boolean friendly) {
		PlayerRecord r = new PlayerRecord("");
		// The rating is set as mine plus GameActivity.sessionId so that iGetRating reads back
		// mine; the streak starts at 2 so each result's effect on it shows.
		r.iRating = mine + GameActivity.sessionId;
		r.iStreak = 2;
		GameActivity.mSaveGame = r;
		g.board.opp.iRating = opp;
		g.board.bFriendlyMatch = friendly;
		g.board.bOnlineMode = true;
		g.g_iGameMode = 2;
		return r;
	}

	private PlayerRecord finish(int mine, int opp, boolean friendly, int result) {
		PlayerRecord r = online(mine, opp, friendly);
		g.onMultiFinished(result);
		assertEquals(4, g.g_iGameMode);
		return r;
	}

	@Test
	public void onMultiFinishedRatesWinLossDrawAndFriendly() {
		host = new Host();
		g = host.pastLicence();
		// Result 5 is a win, 4 a loss and 6 a draw. From 8000, a win over 12000 gains 29 and a
		// loss to 12000 costs 2. A loss to 4000 costs 29, and a loss to 40000 costs 1. At 22000 an
		// even win gains 12, and at 25000 it gains only 8.
		PlayerRecord r = finish(8000, 12000, false, 5);
		assertEquals(8029, r.iGetRating());
		assertEquals(1, r.iWin);
		assertEquals(3, r.iStreak);
		assertEquals(2, r.iLastStats[9]);
		assertEquals(0, r.notations[0].iWin);
		assertEquals(12000, r.notations[0].oppRating);
		r = finish(8000, 12000, false, 4);
		assertEquals(7998, r.iGetRating());
		assertEquals(1, r.iLose);
		assertEquals(-1, r.iStreak);
		assertEquals(3, r.iLastStats[9]);
		assertEquals(7971, finish(8000, 4000, false, 4).iGetRating());
		assertEquals(7999, finish(8000, 40000, false, 4).iGetRating());
		assertEquals(22012, finish(22000, 22000, false, 5).iGetRating());
		assertEquals(25008, finish(25000, 25000, false, 5).iGetRating());
		r = finish(8000, 12000, false, 6);
		assertEquals(8000, r.iGetRating());
		assertEquals(1, r.iDraw);
		assertEquals(2, r.iStreak);
		assertEquals(1, r.iLastStats[9]);
		// Friendly results leave the rating and the counts alone, while the streak still moves.
		r = finish(8000, 12000, true, 5);
		assertEquals(8000, r.iGetRating());
		assertEquals(0, r.iWin);
		assertEquals(3, r.iStreak);
		r = finish(8000, 4000, true, 4);
		assertEquals(8000, r.iGetRating());
		assertEquals(0, r.iLose);
		assertEquals(-1, r.iStreak);
		// A result outside an online game changes nothing.
		r = online(8000, 8000, false);
		g.g_iGameMode = 4;
		g.onMultiFinished(5);
		assertEquals(0, r.iWin);
	}

	private int penalty(int mine, int opp, boolean friendly) {
		PlayerRecord r = online(mine, opp, friendly);
		g.g_iGameMode = 5;
		g.changeGameMode(2);
		return r.iMinusRating;
	}

	@Test
	public void startingARatedGameSavesTheLossAsPendingUntilItEnds() {
		host = new Host();
		g = host.pastLicence();
		// Entering mode 2 from mode 5 stores a pending loss in iMinusRating: 2 against 12000 and
		// 40000, 29 against 4000, and nothing when friendly.
		assertEquals(2, penalty(8000, 12000, false));
		assertEquals(2, penalty(8000, 40000, false));
		assertEquals(0, penalty(8000, 4000, true));
		assertEquals(29, penalty(8000, 4000, false));
		// Finished: no penalty remains.
		g.onMultiFinished(5);
		assertEquals(0, GameActivity.mSaveGame.iMinusRating);
		// The country table behind the flags and names.
		String[][] names = { { "kr", "Korea" }, { "US", "UnitedStates" }, { "gb", "UnitedKingdom" }, { "jp", "Japan" },
				{ "de", "Germany" }, { "br", "Brazil" }, { "al", "Albania" }, { "af", "Afghanistan" },
				{ "gl", "Greenland" }, { "pf", "FrenchPolynesia" }, { "tw", "Taiwan" } };
		for (String[] n : names) {
			int id = host.activity.getResources().getIdentifier(n[1], "string", host.activity.getPackageName());
			// Each two-letter code, in either case, must index to the same country name the string
			// resource holds.
			assertEquals(n[0], host.activity.getString(id), g.g_strCountryName[RatingMath.countryIndex(n[0])]);
		}
	}

	/**
	 * Sets both tiles and scores with no time left, so the next frame must end the match.
	 */
	private PlayerRecord timeUp(int myTile, int oppTile, int myScore, int oppScore) {
		PlayerRecord r = online(8000, 8000, false);
		g.changeGameMode(2);
		g.board.iBigNum = myTile;
		g.board.oppBigNum = oppTile;
		g.board.me.iScore = myScore;
		g.board.opp.iScore = oppScore;
		g.board.fTimeLeft = 0;
		host.frame();
		assertEquals(4, g.g_iGameMode);
		return r;
	}

	@Test
	public void timeUpDecidesByBiggestTileThenScoreElseDraw() {
		host = new Host();
		g = host.pastLicence();
		// The bigger tile decides first (64 beats 32 despite 100 against 900), then the score;
		// equal tiles and scores give a draw.
		assertEquals(1, timeUp(64, 32, 100, 900).iWin);
		assertEquals(1, timeUp(64, 128, 900, 100).iLose);
		assertEquals(1, timeUp(64, 64, 200, 100).iWin);
		assertEquals(1, timeUp(64, 64, 100, 200).iLose);
		assertEquals(1, timeUp(64, 64, 100, 100).iDraw);
	}
}
