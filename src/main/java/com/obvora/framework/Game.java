/*
 * Gives a game its audio factory and the first screen it runs.
 */
package com.obvora.framework;

public interface Game {
	public Audio getAudio();

	public Screen getStartScreen();
}
