package com.obvora.dr2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of GameBoard: merges, blocked tiles, the new tile, undo and the end of the game. */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
	private final GameBoard b = new GameBoard();

	private void set(int[][] rows, int score) {
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 4; x++) {
				b.bBlock[y][x].init(x, y);
				b.bBlock[y][x].num = rows[y][x];
			}
		b.setbNumbers();
		b.me.iScore = score;
	}

	/** A move as GameScreen plays it: move, then, after the animation, score, flags and numbers. */
	private int[][] move(int dir) {
		b.move(dir);
		b.addScore();
		b.setBlockAdd(false);
		b.setbNumbers();
		int[][] n = new int[4][];
		for (int y = 0; y < 4; y++) n[y] = b.bNumbers[y].clone();
		return n;
	}

	private static int[][] t(int[][] m) {
		int[][] r = new int[4][4];
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 4; x++) r[x][y] = m[y][x];
		return r;
	}

	/** got is want plus one new 2 or 4 in a cell that want leaves empty. */
	static void assertOneNewTile(int[][] want, int[][] got) {
		int added = 0;
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 4; x++)
				if (got[y][x] != want[y][x]) {
					assertTrue(want[y][x] == 0 && (got[y][x] == 2 || got[y][x] == 4));
					added++;
				}
		assertEquals(1, added);
	}

	@Test
	public void tilesMergeOncePerMoveFromTheLeadingEdgeInEveryDirection() {
		// order, no second merge of a merged tile, no chain, a tile blocked by another value
		int[][] rows = { { 2, 2, 2, 0 }, { 4, 2, 2, 0 }, { 4, 4, 8, 8 }, { 2, 4, 0, 2 } };
		int[][] left = { { 4, 2, 0, 0 }, { 4, 4, 0, 0 }, { 8, 16, 0, 0 }, { 2, 4, 2, 0 } };
		int[][] right = { { 0, 0, 2, 4 }, { 0, 0, 4, 4 }, { 0, 0, 8, 16 }, { 0, 2, 4, 2 } };
		int[][][] in = { rows, rows, t(rows), t(rows) }, out = { left, right, t(left), t(right) };
		int[] dirs = { GameBoard.DEF_LEFT, GameBoard.DEF_RIGHT, GameBoard.DEF_UP, GameBoard.DEF_DOWN };
		for (int i = 0; i < 4; i++) {
			set(in[i], 10);
			assertOneNewTile(out[i], move(dirs[i]));
			assertEquals(10 + 4 + 4 + 8 + 16, b.me.iScore);
		}
	}

	@Test
	public void blockedMoveAddsNoTileAndUndoRestoresTheBoardBeforeTheLastMove() {
		int[][] a = { { 2, 2, 16, 32 }, { 8, 32, 64, 128 }, { 256, 512, 1024, 2048 }, { 4096, 8192, 16384, 32768 } };
		a[3][3] = 0;
		set(a, 100);
		assertArrayEquals(a, move(GameBoard.DEF_UP)); // nothing moves: no new tile in the empty cell
		b.undo(); // nothing to undo yet
		assertArrayEquals(a, b.bNumbers);
		a[3][3] = 32768;
		set(a, 100);
		int[][] full = move(GameBoard.DEF_LEFT);
		assertOneNewTile(new int[][] { { 4, 16, 32, 0 }, a[1], a[2], a[3] }, full);
		assertEquals(104, b.me.iScore);
		for (int dir = 1; dir <= 4; dir++) // full, nothing to merge: nothing moves, no tile, same undo point
			assertArrayEquals(full, move(dir));
		assertTrue(b.compareNumbers());
		b.undo();
		assertArrayEquals(a, b.bNumbers);
		assertEquals(2, b.bBlock[0][1].num);
		assertEquals(100, b.me.iScore);
	}

	@Test
	public void gameEndsOnlyWhenTheBoardIsFullWithNoEqualNeighbours() {
		set(new int[][] { { 2, 4, 8, 16 }, { 32, 64, 128, 256 }, { 512, 1024, 2048, 4096 }, { 8192, 16384, 32768, 65536 } }, 0);
		assertTrue(b.compareNumbers());
		b.bBlock[3][3].num = 0; // one empty cell
		assertFalse(b.compareNumbers());
		b.bBlock[3][3].num = 32768; // a pair in a row
		assertFalse(b.compareNumbers());
		b.bBlock[3][3].num = 4096; // a pair in a column
		assertFalse(b.compareNumbers());
	}
}
