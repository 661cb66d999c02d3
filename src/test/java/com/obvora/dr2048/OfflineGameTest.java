package com.obvora.dr2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the offline game as a player plays it, from the profile tab through pads and swipes. */
@RunWith(RobolectricTestRunner.class)
public class OfflineGameTest {
	private Host h;
	private GameScreen s;

	private void pad(int idx) {
		h.tap(s.g_pad.m_ScreenPad[idx].x, s.g_pad.m_ScreenPad[idx].y);
	}

	private int[][] board() {
		int[][] b = new int[4][4];
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 4; x++)
				b[y][x] = s.board.bBlock[y][x].num;
		return b;
	}

	private int tiles() {
		int n = 0;
		for (int[] row : board())
			for (int v : row)
				if (v > 0) n++;
		return n;
	}

	/** Puts a board into the record, as a saved game, and opens it with the offline pad. */
	private void openSaved(int[][] b, int score, int best) {
		for (int y = 0; y < 4; y++)
			GameActivity.mSaveGame.iSaveNum[y] = b[y].clone();
		GameActivity.mSaveGame.iScore = score;
		GameActivity.mSaveGame.iOfflineMaxScore = best;
		pad(s.g_spOfflineIdx);
		assertEquals(1, s.g_iGameMode);
	}

	/** The player leaves: pause, stop, destroy. */
	private void close() {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(h.activity);
		in.callActivityOnStop(h.activity);
		in.callActivityOnDestroy(h.activity);
	}

	@Test
	public void offlineGamePlaysSavesAndResumes() {
		h = new Host();
		s = h.pastLicence();
		pad(s.g_spOfflineIdx);
		assertEquals(1, s.g_iGameMode);
		assertEquals(2, tiles());
		assertEquals(0, s.board.me.iScore);
		pad(s.g_spMenuIdx);
		pad(s.g_spBottomRightIdx); // exit
		assertEquals(5, s.g_iGameMode);

		int[][] start = { { 2, 4, 0, 0 }, { 2, 8, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
		openSaved(start, 100, 102);
		assertArrayEquals(start, board());
		h.swipe("left"); // nothing moves: no new tile
		assertArrayEquals(start, board());
		assertEquals(100, s.board.me.iScore);
		h.swipe("up"); // the 2s merge into 4
		GameBoardTest.assertOneNewTile(new int[][] { { 4, 4, 0, 0 }, { 0, 8, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } }, board());
		assertEquals(104, s.board.me.iScore);
		assertEquals(104, s.board.iBestScore);
		pad(s.g_spUndoIdx);
		h.frames(0.1); // the undo waits for its 0.2 s animation
		assertArrayEquals(start, board());
		assertEquals(100, s.board.me.iScore);
		h.swipe("up");
		int[][] played = board();
		pad(s.g_spMenuIdx);
		pad(s.g_spBottomRightIdx); // exit saves the board
		assertEquals(5, s.g_iGameMode);
		assertArrayEquals(played, GameActivity.mSaveGame.iSaveNum);
		close();

		// a start that leaves from the profile tab must not lose the saved game
		h = new Host();
		s = h.pastLicence();
		close();

		// next start: the board, score, undo board and best come back from SharedPreferences
		h = new Host();
		s = h.pastLicence();
		pad(s.g_spOfflineIdx);
		assertArrayEquals(played, board());
		assertEquals(104, s.board.me.iScore);
		assertEquals(104, s.board.iBestScore);
		pad(s.g_spUndoIdx);
		h.frames(0.1);
		assertArrayEquals(start, board());
		assertEquals(100, s.board.me.iScore);
		pad(s.g_spMenuIdx);
		pad(s.g_spBottomLeftIdx); // new game
		assertEquals(1, s.g_iGameMode);
		assertEquals(2, tiles());
		assertEquals(0, s.board.me.iScore);
		assertEquals(104, s.board.iBestScore);

		gameOver();
		pad(s.g_spRematchIdx);
		assertEquals(1, s.g_iGameMode);
		assertEquals(2, tiles());
		assertEquals(0, s.board.me.iScore);
		gameOver();
		pad(s.g_spExitIdx);
		h.frames(0.5);
		assertEquals(5, s.g_iGameMode);
		pad(s.g_spOfflineIdx); // the ended game is not resumed
		assertEquals(2, tiles());
		assertEquals(0, s.board.me.iScore);
	}

	/** From the game, a saved full board whose one merge leaves no move ends the game (mode 3). */
	private void gameOver() {
		pad(s.g_spMenuIdx);
		pad(s.g_spBottomRightIdx);
		openSaved(new int[][] { { 2, 2, 8, 16 }, { 8, 16, 32, 64 }, { 128, 256, 512, 1024 }, { 2048, 4096, 8192, 16384 } }, 0, 104);
		h.swipe("left");
		h.frames(0.1);
		assertEquals(3, s.g_iGameMode);
		h.frames(2); // rematch and exit come after 2 s
	}
}
