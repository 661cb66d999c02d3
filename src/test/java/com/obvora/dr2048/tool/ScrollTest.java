/*
 * Checks the list scrollers and the pad manager directly, without Robolectric, on the static
 * Assets.gpLeaderboards array and GameActivity.mSaveGame. The leaderboard array is emptied after
 * each test, so later tests start without entries.
 */
package com.obvora.dr2048.tool;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import com.obvora.dr2048.Assets;
import com.obvora.dr2048.GameActivity;
import com.obvora.dr2048.Opponent;
import com.obvora.dr2048.PlayerRecord;
import org.junit.After;
import org.junit.Test;

/** The list lengths the leaderboard and notation tabs scroll by (leading entries, capped) and the pad offsets they scroll from. */
public class ScrollTest {
	@After
	public void clear() {
		Arrays.fill(Assets.gpLeaderboards, null);
	}

	@Test
	public void leaderboardCountsLeadingEntriesUpToAHundred() {
		LeaderboardScroll list = new LeaderboardScroll();
		// Scroll starts at 300 so that init's reset to 0 shows.
		list.scroll = list.scrollLast = 300;
		list.init();
		assertEquals(0, list.maxindex);
		assertEquals(0, list.scroll, 0);
		assertEquals(0, list.scrollLast, 0);
		Arrays.fill(Assets.gpLeaderboards, new LeaderboardEntry());
		list.refreshMaxIndex();
		assertEquals(100, list.maxindex);
		// A gap at 42 ends the count at 42 even though later entries remain; refreshMaxIndex gives
		// the same count.
		Assets.gpLeaderboards[42] = null;
		list.init();
		assertEquals(42, list.maxindex);
		list.refreshMaxIndex();
		assertEquals(42, list.maxindex);
	}

	@Test
	public void notationCountsLeadingOpponentsAndSelectsTheFirst() {
		// A fresh record, so the notations start empty and init selects -1.
		GameActivity.mSaveGame = new PlayerRecord();
		NotationScroll list = new NotationScroll();
		list.index = 3;
		list.scroll = list.scrollLast = 300;
		list.init();
		assertEquals(-1, list.index);
		assertEquals(0, list.maxindex);
		assertEquals(0, list.scroll, 0);
		Opponent[] n = GameActivity.mSaveGame.notations;
		Arrays.fill(n, new Opponent());
		list.init();
		assertEquals(20, list.maxindex);
		assertEquals(0, list.index);
		n[5] = null;
		list.init();
		assertEquals(5, list.maxindex);
	}

	@Test
	public void aPressOrASlideIntoAPadStartsAtItsOffsetFromTheCentre() {
		ScreenPadManager pads = new ScreenPadManager();
		int i = pads.AddPad(1);
		// A 60 by 60 pad centred at (100, -50): a press at (120, -40) starts 20 and 10 from the
		// centre. Leaving at x 180 and sliding back in at (90, -60) resets both offsets to -10.
		pads.set(i, 100, -50, 60, 60);
		pads.ActivatePad(i);
		ScreenPad p = pads.GetPadInfo(i);
		pads.OnBegan(120, -40);
		assertEquals(20, p.startOffsetX, 0);
		assertEquals(10, p.startOffsetY, 0);
		pads.OnMoved(180, -40);
		pads.OnMoved(90, -60);
		assertEquals(-10, p.startOffsetX, 0);
		assertEquals(-10, p.startOffsetY, 0);
	}
}
