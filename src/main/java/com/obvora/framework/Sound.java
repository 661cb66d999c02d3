/*
 * Plays a short preloaded sound effect at a given volume.
 */
package com.obvora.framework;

public interface Sound {
	public void play(float volume);
}
