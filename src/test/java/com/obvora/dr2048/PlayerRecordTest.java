/*
 * Round-trips a PlayerRecord through toString() and the String constructor, then compares fields
 * and the text itself. Each record starts from an empty string, so the expected numbers are
 * offsets from that starting state, whose rating iGetRating reads as 8000.
 */
package com.obvora.dr2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PlayerRecord's JSON: what is saved comes back, a pending penalty is a loss, a wrong version is ignored. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRecordTest {
	@Test
	public void jsonRoundTripKeepsBoardStatsAndNotations() {
		PlayerRecord r = new PlayerRecord("");
		r.soundDisabled = true;
		r.iStreak = -2;
		// Added to the starting rating, so the loaded record must report 8000 + 1123 = 9123.
		r.iRating += 1123;
		r.iWin = 5;
		r.iLose = 3;
		r.iDraw = 1;
		r.iReset = 1;
		r.iDissWin = 2;
		r.iOfflineMaxScore = 5000;
		r.iScore = 1200;
		r.iUndoScore = 1100;
		r.iBestBigNum = 256;
		r.myID = "player1";
		for (int i = 0; i < 16; i++) {
			// Every cell gets a different power of two, 2 to 65536, in reverse order on the undo
			// board, so a swapped or transposed cell breaks the comparison.
			r.iSaveNum[i / 4][i % 4] = 2 << i;
			r.iUndoSaveNum[i / 4][i % 4] = 2 << (15 - i);
		}
		r.pushLastResult(1);
		r.pushLastResult(3);
		r.pushLastResult(2);
		Opponent o = new Opponent();
		o.oppName = "Ann";
		o.oppRating = 8200;
		o.oppCountry = 12;
		o.iWin = 1;
		r.pushNotation(o);
		// The same Opponent is reused, so the second slot can only still read Ann after loading if
		// pushNotation kept its own copy; the newer push lands first.
		o.oppName = "Bob";
		r.pushNotation(o);

		PlayerRecord l = new PlayerRecord(r.toString());
		assertEquals(r.toString(), l.toString());
		assertEquals(9123, l.iGetRating());
		assertArrayEquals(r.iSaveNum, l.iSaveNum);
		assertArrayEquals(r.iUndoSaveNum, l.iUndoSaveNum);
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 0, 0, 1, 3, 2 }, l.iLastStats);
		assertEquals("Bob", l.notations[0].oppName);
		assertEquals("Ann", l.notations[1].oppName);
		assertEquals(8200, l.notations[1].oppRating);
		assertNull(l.notations[2]);
	}

	@Test
	public void pendingRatingPenaltyCountsAsALossOnLoad() {
		// Both signs of the penalty end at 8000 - 12 = 7988; a win streak of 3 turns into one loss
		// (-1), and a losing streak of -2 grows to -3.
		int[][] cases = { { 12, 3, -1 }, { -12, -2, -3 } }; // penalty, streak before, streak after
		for (int[] c : cases) {
			PlayerRecord r = new PlayerRecord("");
			r.iLose = 1;
			r.iMinusRating = c[0];
			r.iStreak = c[1];
			PlayerRecord l = new PlayerRecord(r.toString());
			assertEquals(7988, l.iGetRating());
			assertEquals(2, l.iLose);
			assertEquals(3, l.iLastStats[9]);
			assertEquals(c[2], l.iStreak);
			assertEquals(0, l.iMinusRating);
		}
	}

	@Test
	public void wrongVersionLeavesTheZeroState() {
		PlayerRecord r = new PlayerRecord("");
		r.iWin = 7;
		r.iRating += 500;
		r.iScore = 900;
		r.iSaveNum[0][0] = 2;
		r.myID = "player1";
		// The assertNotEquals proves the replace matched, so the load really sees version 0.9.
		String json = r.toString().replace("\"version\":\"1.0\"", "\"version\":\"0.9\"");
		assertNotEquals(r.toString(), json);
		PlayerRecord l = new PlayerRecord(json);
		assertEquals(8000, l.iGetRating());
		assertEquals(0, l.iWin);
		assertEquals(0, l.iScore);
		assertEquals(0, l.iSaveNum[0][0]);
		assertEquals("player1", l.myID); // read apart from the versioned fields
	}
}
