/*
 * Drives the game activity through a Host under Robolectric to check four things: how the back and
 * menu keys move between game modes, how the exit menu finishes the activity, when the rate prompt
 * appears and leads to the store, and how the banner and interstitial timing react to offline and
 * online play. Each test builds its own Host, gets past the licence to reach the GameScreen, then
 * taps in virtual coordinates and asserts on g_iGameMode, g_bOnMenu and the activity. The player
 * identity travels in system properties, so they are cleared after every test.
 */
package com.obvora.dr2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import java.lang.reflect.Field;
import com.google.android.gms.ads.AdView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 12 and 13: the back and menu keys, the exit menu, the rate prompt and the ads. */
@RunWith(RobolectricTestRunner.class)
public class KeysAndDialogsTest {
	@After
	public void signOut() {
		System.clearProperty("dr2048.player.id");
		System.clearProperty("dr2048.player.name");
	}

	@Test
	public void backLeavesTabsTogglesTheGameMenuAndFinishesFromTheExitMenu() {
		Host host = new Host();
		GameScreen screen = host.pastLicence();
		// The x values -60, 60 and 180 at y 352 hit three tabs; the expression expects mode 6 for
		// x < 0, mode 7 for x < 100 and mode 8 otherwise, and back from each must return to mode
		// 5.
		for (float x : new float[] { -60, 60, 180 }) {
			host.tap(x, 352);
			assertEquals(x < 0 ? 6 : x < 100 ? 7 : 8, screen.g_iGameMode);
			host.back();
			assertEquals(5, screen.g_iGameMode);
		}
		// This opens the offline game (mode 1); back inside a game opens its menu instead of
		// leaving, and the menu key then closes and reopens that menu.
		host.tap(-77, -244);
		assertEquals(1, screen.g_iGameMode);
		host.back();
		assertTrue(screen.g_bOnMenu);
		host.activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertFalse(screen.g_bOnMenu);
		host.activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertTrue(screen.g_bOnMenu);
		// Leaving from the menu goes to mode 5; one back there opens the exit menu (mode 9), and a
		// second back finishes the activity.
		host.tap(100, 350);
		assertEquals(5, screen.g_iGameMode);
		host.back();
		assertEquals(9, screen.g_iGameMode);
		host.back();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void exitMenuNoReturnsAndYesFinishes() {
		Host host = new Host();
		GameScreen screen = host.pastLicence();
		host.back();
		assertEquals(9, screen.g_iGameMode);
		// After 1.5 s of frames, the exit menu's right button (x 100) returns to mode 5 without
		// finishing, and its left button (x -100) finishes.
		host.frames(1.5);
		host.tap(100, 300);
		assertEquals(5, screen.g_iGameMode);
		assertFalse(host.activity.isFinishing());
		host.back();
		host.tap(-100, 300);
		host.frames(0.5);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void ratePromptAfterExactlyFiveGamesOnAWinningStreakOpensTheStore() {
		Host host = new Host();
		GameScreen screen = host.pastLicence();
		PlayerRecord record = GameActivity.mSaveGame;
		// A streak of 6 on 6 wins shows no prompt, nor do five games (4 wins, 1 loss) with no
		// streak; only five games with a streak of 1 opens the dialog.
		screen.g_bPlayedOnce = true; // a game was played in this session
		record.iWin = 6;
		record.iStreak = 6;
		host.frames(1);
		record.iWin = 4;
		record.iLose = 1;
		record.iStreak = 0;
		host.frames(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		record.iStreak = 1;
		host.frames(1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// Idling the main looper after the click lets the button's handler start the view intent,
		// which the shadow then reports as the next started activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.obvora.dr2048", store.getDataString());
	}

	/**
	 * Reaches the activity's private time of the last interstitial by reflection, so tests can
	 * backdate it and then see whether a new interstitial moved it.
	 */
	private static Field shownAt() throws Exception {
		Field f = GameActivity.class.getDeclaredField("lastshowInterstitialTime");
		f.setAccessible(true);
		return f;
	}

	@Test
	public void bannerShowsOutsideOnlineGamesAndInterstitialsKeepTheirDelays() throws Exception {
		System.setProperty("dr2048.player.id", "player1");
		Host host = new Host();
		GameScreen screen = host.pastLicence();
		host.frames(0.5);
		View banner = host.activity.frameLayout.getChildAt(1);
		assertTrue(banner instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// A new offline game shows an interstitial only 150 s after the last one.
		long old = System.currentTimeMillis() - 120000;
		shownAt().setLong(host.activity, old);
		host.tap(-77, -244);
		assertEquals(1, screen.g_iGameMode);
		host.frames(0.5);
		assertEquals(old, shownAt().getLong(host.activity));
		assertEquals(View.VISIBLE, banner.getVisibility());
		host.back();
		host.tap(100, 350);
		assertEquals(5, screen.g_iGameMode);

		// Leaving an online result shows one 90 s after the last; the banner hides in online play.
		old = System.currentTimeMillis() - 100000;
		shownAt().setLong(host.activity, old);
		host.tap(-77, -122);
		// Waits up to 40 one-second frame runs for mode 2; with nobody joining, the match starts
		// against a simulated opponent.
		for (int i = 0; i < 40 && screen.g_iGameMode != 2; i++) host.frames(1);
		assertEquals(2, screen.g_iGameMode);
		host.frames(0.5);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		// Opens the in-game menu and resigns, giving result mode 4; the banner stays hidden and no
		// interstitial shows until the tap at (100, 208) leaves the result.
		host.tap(0, -340);
		host.tap(-125, -350);
		assertEquals(4, screen.g_iGameMode);
		host.frames(2.5);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(old, shownAt().getLong(host.activity));
		host.tap(100, 208);
		host.frames(0.5);
		assertEquals(5, screen.g_iGameMode);
		assertTrue(shownAt().getLong(host.activity) > old + 90000);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}
}
