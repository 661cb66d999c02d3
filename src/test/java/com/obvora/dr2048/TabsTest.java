/*
 * Drives the leaderboard, notation and options tabs through a Host that taps and drags in virtual
 * units and advances frames, with PlayGames and LeaderboardsClient serving sign-in and scores.
 * Sign-in follows the system properties that signIn sets. Results are read from public fields,
 * from the saved preferences and from private fields reached by reflection.
 */
package com.obvora.dr2048;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import java.lang.reflect.Field;
import java.util.Map;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.obvora.dr2048.tool.LeaderboardScroll;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 7 to 10: the leaderboard, notation and options tabs and the achievements pad. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	@After
	public void signOut() {
		// PlayGames reads these on every call, so a leftover id would leave the next test signed
		// in.
		System.clearProperty("dr2048.player.id");
		System.clearProperty("dr2048.player.name");
	}

	static void signIn(String id) {
		System.setProperty("dr2048.player.id", id);
		System.setProperty("dr2048.player.name", "Name " + id);
	}

	/**
	 * Robolectric's VelocityTracker keeps the points of earlier gestures in its pool (clear() leaves
	 * them), with times from an earlier test's clock: push them far into the past.
	 */
	static void forgetOldGestures() {
		VelocityTracker a = VelocityTracker.obtain(), b = VelocityTracker.obtain();
		for (VelocityTracker t : new VelocityTracker[] { a, b })
			for (int i = 0; i < 20; i++) {
				// Twenty moves per tracker, stamped at -1000000 ms, which is older than any time a
				// later drag uses.
				MotionEvent e = MotionEvent.obtain(-1000000, -1000000, MotionEvent.ACTION_MOVE, 0, 0, 0);
				t.addMovement(e);
				e.recycle();
			}
		a.recycle();
		b.recycle();
	}

	/** A finger pressed at y1, moved to y2 in virtual units (x 0) over the given frames, then lifted. */
	static void drag(Host host, float y1, float y2, int steps) {
		forgetOldGestures();
		// One down time serves the whole gesture, since every event of a MotionEvent gesture
		// carries the same downTime; event times follow the clock.
		long down = SystemClock.uptimeMillis();
		touch(host, down, MotionEvent.ACTION_DOWN, y1);
		// One frame runs before each move: from -100 to 150 in 8 steps the finger covers 31.25
		// units a frame, while 100 units in 30 steps is about 3.3, a slow drag.
		for (int i = 1; i <= steps; i++) {
			host.frame();
			touch(host, down, MotionEvent.ACTION_MOVE, y1 + (y2 - y1) * i / steps);
		}
		host.frame();
		touch(host, down, MotionEvent.ACTION_UP, y2);
		host.frame();
	}

	private static void touch(Host host, long down, int action, float y) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, host.px(0), host.py(y), 0);
		host.activity.glView.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void leaderboardTabListsRanksScrollsRefreshesAndLoadsMore() throws Exception {
		Host host = new Host();
		GameScreen screen = host.pastLicence();
		LeaderboardsClient board = PlayGames.getLeaderboardsClient(host.activity);
		String id = host.activity.getString(R.string.leaderboard);
		// Eleven players score 9010 to 9110; mine00's 9055 has the six scores from 9060 up above
		// it, hence rank 7.
		for (int i = 1; i <= 11; i++) {
			signIn("player" + i);
			board.submitScore(id, 9000 + i * 10, "1-2-3-4");
		}
		signIn("mine00");
		board.submitScore(id, 9055, "5-0-0-0");
		Assets.gpMyRank = null;
		host.activity.startUserInitiatedSignIn();
		host.frames(1);
		assertEquals(7, Assets.gpMyRank.rank);
		assertEquals(9055, Assets.gpMyRank.score);

		// The leaderboard tab button; mode 6 is that tab, and it shows the first ten of the twelve
		// scores.
		host.tap(-60, 352);
		assertEquals(6, screen.g_iGameMode);
		LeaderboardScroll list = screen.tabinfoLeaderboard;
		assertEquals(10, list.maxindex);
		assertEquals("Name player11", Assets.gpLeaderboards[0].name);
		assertEquals(9110, Assets.gpLeaderboards[0].score);
		assertEquals(1, Assets.gpLeaderboards[0].rank);
		assertEquals(10, Assets.gpLeaderboards[9].rank);
		// Index 6 is rank 7, mine00, whose tag 5-0-0-0 gives win 5.
		assertEquals(5, Assets.gpLeaderboards[6].win);
		assertTrue(drawn(screen, "Name player11") && drawn(screen, "Name mine00"));

		// Pulling down past the top reloads the top scores.
		signIn("player12");
		// 9999 beats every score on the board, so the reload must put player12 first while still
		// holding ten entries.
		board.submitScore(id, 9999, "");
		drag(host, -100, 150, 8);
		host.frames(1);
		assertEquals(0, list.scroll, 0);
		assertEquals("Name player12", Assets.gpLeaderboards[0].name);
		assertEquals(10, list.maxindex);

		// A slow drag moves the list by the finger's way; a quick one flings it further.
		drag(host, 100, 0, 30);
		host.frames(1);
		assertEquals(100, list.scroll, 10);
		// A 50-unit drag in two steps is quick; two more frames let scroll pass 170 but not the
		// end, 10 * 70 - 464 = 236.
		drag(host, 100, 50, 2);
		host.frames(2);
		assertTrue(list.scroll > 170);
		assertTrue(list.scroll <= 10 * 70 - 464);

		// Dragging past the end holds the list at its end and loads the next scores.
		drag(host, 250, -150, 8);
		host.frames(1);
		assertEquals(13, list.maxindex);
		assertEquals(13, Assets.gpLeaderboards[12].rank);
		// With 13 rows the end is 13 * 70 - 464 = 446, and scroll must stop exactly there.
		drag(host, 250, -150, 30);
		host.frames(1);
		assertEquals(13 * 70 - 464, list.scroll, 0);
	}

	/** Whether the screen has drawn this text (GLText keeps what it drew, keyed by size). */
	static boolean drawn(GameScreen screen, String text) throws Exception {
		// The private cache maps "size:text" to what GLText drew; the rows are drawn at size 24.
		Field cache = gl.GLText.class.getDeclaredField("cache");
		cache.setAccessible(true);
		return ((Map<?, ?>) cache.get(screen.glText)).containsKey("24.0:" + text);
	}

	@Test
	public void notationTabListsTheLastTwentyOpponentsAndATapSelectsOne() throws Exception {
		Host host = new Host();
		GameScreen screen = host.pastLicence();
		// 22 pushes with ratings 10000 to 10210; only twenty are kept, newest first.
		for (int i = 0; i < 22; i++) {
			Opponent o = new Opponent();
			o.oppName = "Opp" + i;
			o.oppRating = 10000 + i * 10;
			GameActivity.mSaveGame.pushNotation(o);
		}
		host.tap(60, 352);
		assertEquals(7, screen.g_iGameMode);
		assertEquals(20, screen.tabinfoNotation.maxindex);
		assertEquals(0, screen.tabinfoNotation.index);
		// At scroll 0 the centre tap selects row 2, which is Opp19 with rating 10190, drawn in
		// whole points as 1019.
		host.tap(0, 0);
		assertEquals(2, screen.tabinfoNotation.index);
		assertTrue(drawn(screen, "Rating 1019"));
		for (int i = 0; i < 3; i++) drag(host, 250, -150, 30);
		host.frames(1);
		assertEquals(20 * 70 - 464, screen.tabinfoNotation.scroll, 0);
		// At the end scroll is 20 * 70 - 464 = 936, about 13.4 rows, which moves the same tap from
		// row 2 to row 15.
		host.tap(0, 0);
		assertEquals(15, screen.tabinfoNotation.index);
	}

	private static boolean musicPlaying() throws Exception {
		// Reads the private MediaPlayer behind Assets.music to learn whether it is playing.
		Field f = Class.forName("com.obvora.framework.impl.AndroidMusic").getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return ((MediaPlayer) f.get(Assets.music)).isPlaying();
	}

	private static PlayerRecord saved(Host host) {
		// Parses the text saved under "game" in the activity's preferences, so the checks see what
		// was stored rather than the live record.
		return new PlayerRecord(host.activity.getPreferences(Context.MODE_PRIVATE).getString("game", ""));
	}

	@Test
	public void optionsTogglesMusicAndSoundAndSavesThem() throws Exception {
		Host host = new Host();
		GameScreen screen = host.pastLicence();
		int[] clicks = new int[1];
		Assets.soundClick = v -> clicks[0]++;
		host.tap(180, 352);
		assertEquals(8, screen.g_iGameMode);
		assertTrue(musicPlaying());
		// (-100, -210) toggles music and (100, -210) toggles sound; 0.3 s of frames lets the
		// change reach the preferences.
		host.tap(-100, -210);
		host.frames(0.3);
		assertTrue(GameActivity.mSaveGame.musicDisabled);
		assertFalse(musicPlaying());
		assertTrue(saved(host).musicDisabled);
		host.tap(100, -210);
		host.frames(0.3);
		assertTrue(saved(host).soundDisabled);
		int before = clicks[0];
		// With sound off, the music toggle must not click, yet it still restarts the music.
		host.tap(-100, -210);
		assertEquals(before, clicks[0]);
		assertTrue(musicPlaying());
		host.tap(100, -210);
		host.frames(0.3);
		assertFalse(saved(host).soundDisabled);
		assertFalse(saved(host).musicDisabled);
		host.tap(-100, -210);
		assertEquals(before + 1, clicks[0]);
	}

	/** Signed in, past the licence check, on the options tab with the saved record loaded. */
	private static Host options() {
		// The player is signed in before the Host starts, so the start-up check finds them; half a
		// second of frames lets the saved record load.
		signIn("player1");
		Host host = new Host();
		host.pastLicence();
		host.frames(0.5);
		assertTrue(GameActivity.bSignedIn && GameActivity.mAlreadyLoadedState);
		host.tap(180, 352);
		return host;
	}

	private static AlertDialog resetDialog(Host host) {
		host.tap(0, 0);
		host.frames(0.5);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void resetStatsAsksAndResetsTheRecordOnlyOnOk() {
		Host host = options();
		PlayerRecord record = GameActivity.mSaveGame;
		record.iWin = 3;
		record.iStreak = 3;
		record.pushNotation(new Opponent());
		press(resetDialog(host), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, record.iWin);
		assertEquals(0, record.iReset);
		// OK clears wins, streak and notations, counts one reset and saves it.
		press(resetDialog(host), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, record.iWin);
		assertEquals(0, record.iStreak);
		assertNull(record.notations[0]);
		assertEquals(1, record.iReset);
		assertEquals(1, saved(host).iReset);
	}

	@Test
	public void resetIsOfferedOnlySignedInLoadedUnder10000AndUnderThreeResets() {
		Host host = options();
		GameScreen screen = host.activity.mygame;
		PlayerRecord record = GameActivity.mSaveGame;
		// Each entry breaks one condition. iRating holds the rating plus GameActivity.sessionId,
		// so 10000 + sessionId is a rating of 10000. After each break, the limits of 9999 and two
		// resets are restored and the pad must return.
		Runnable[] breaks = {
				() -> GameActivity.bSignedIn = false,
				() -> GameActivity.mAlreadyLoadedState = false,
				() -> record.iRating = 10000 + GameActivity.sessionId,
				() -> record.iReset = 3 };
		for (Runnable b : breaks) {
			b.run();
			host.frame();
			assertFalse(screen.g_pad.m_ScreenPad[screen.g_spResetIdx].isActive);
			GameActivity.bSignedIn = GameActivity.mAlreadyLoadedState = true;
			record.iRating = 9999 + GameActivity.sessionId;
			record.iReset = 2;
			host.frame();
			assertTrue(screen.g_pad.m_ScreenPad[screen.g_spResetIdx].isActive);
		}
		// OK checks again: a record that reached 10000 meanwhile is kept.
		record.iWin = 3;
		// The dialog opens at 9999; the rating reaching 10000 before OK makes OK change nothing.
		AlertDialog dialog = resetDialog(host);
		record.iRating = 10000 + GameActivity.sessionId;
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, record.iWin);
		assertEquals(2, record.iReset);
	}

	@Test
	public void achievementsPadSignsInFirstThenOpensTheAchievements() {
		Host host = new Host();
		host.pastLicence();
		// The player appears only after start, so the first tap signs in and opens nothing.
		signIn("player1");
		host.tap(180, 145);
		host.frames(0.5);
		assertTrue(GameActivity.bSignedIn);
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		host.tap(180, 145);
		host.frames(0.5);
		Intent shown = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown.getAction());
		// A new activity in the same process waits for its own sign-in check.
		GameActivity again = Robolectric.buildActivity(GameActivity.class).create().get();
		again.ShowAchievements();
		shadowOf(getMainLooper()).idle();
		again.ShowAchievements();
		shadowOf(getMainLooper()).idle();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(again).getNextStartedActivity().getAction());
	}
}
