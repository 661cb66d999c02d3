/*
 * Builds a Host from a fresh start: the two Assets fields are nulled first so the non-null checks
 * prove start-up loaded them, and mode 5 is the profile tab. One frame later the licence check
 * must have finished the activity.
 */
package com.obvora.dr2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the start, and the licence check that stays in force. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startLoadsAssetsAndReachesTheProfileTab() {
		Assets.texUI = null;
		Assets.soundClick = null;
		Host host = new Host();
		GameScreen screen = host.profile();
		assertEquals(5, screen.g_iGameMode);
		assertNotNull(Assets.texUI);
		assertNotNull(Assets.sprBoard[0]);
		assertNotNull(Assets.soundClick);
		assertFalse(host.activity.isFinishing());
	}

	@Test
	public void licenceCheckFinishesTheActivityOnTheProfileTab() {
		Host host = new Host();
		host.profile();
		host.frames(1);
		assertTrue(host.activity.isFinishing());
	}
}
