/*
 * Runs the activity interactively: a command loop reads stdin, feeds each command to Host, and
 * prints the mode, the board and the scores after it, until the activity finishes or input ends.
 * main runs the single test through JUnitCore, so the Robolectric runner sets up Android, and it
 * exits with 0 only on success.
 */
package com.obvora.dr2048;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start runner (not matched by surefire: run by hand, see README). Reads lines from stdin:
 * `tap X Y` (virtual units), `swipe left|right|up|down`, `back`, `wait SECONDS`; after each one
 * prints the mode and the figures on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	public static void main(String[] args) {
		org.junit.runner.Result r = new org.junit.runner.JUnitCore().run(Play.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		Host host = new Host();
		System.out.println("PLAY started, surface " + host.w + "x" + host.h);
		show(host);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// The loop stops once the activity finishes, for example after back from the exit menu.
		while (!host.activity.isFinishing() && (line = in.readLine()) != null) {
			String[] t = line.trim().split("\\s+");
			switch (t[0]) {
			case "tap": host.tap(Float.parseFloat(t[1]), Float.parseFloat(t[2])); break;
			case "swipe": host.swipe(t[1]); break;
			case "back": host.back(); break;
			case "wait": host.frames(Double.parseDouble(t[1])); break;
			// A blank line splits to one empty token and is skipped without an echo; a missing
			// argument after tap, swipe or wait throws and ends the run as a failure.
			case "": continue;
			default: System.out.println("PLAY unknown command: " + line); continue;
			}
			System.out.println("> " + line);
			show(host);
		}
		if (host.activity.isFinishing()) System.out.println("PLAY the activity finished");
		else System.out.println("PLAY end of input");
	}

	static void show(Host host) {
		GameScreen s = host.activity.mygame;
		// Before the screen exists, only a note is printed.
		if (s == null) {
			System.out.println("  no screen yet");
			return;
		}
		System.out.println("  mode " + s.g_iGameMode);
		GameBoard b = s.board;
		if (b == null) return;
		for (int[] row : b.bNumbers) {
			StringBuilder sb = new StringBuilder("  |");
			// Each cell is padded to five characters with 0 shown as "."; online games also print
			// the time left and the opponent's name and score.
			for (int n : row) sb.append(String.format("%5s", n == 0 ? "." : Integer.toString(n)));
			System.out.println(sb);
		}
		System.out.println("  score " + b.me.iScore + "  best " + b.iBestScore
				+ (b.bOnlineMode ? String.format("  time left %.1f  opponent %s %d", b.fTimeLeft, b.opp.cName, b.opp.iScore) : ""));
	}
}
