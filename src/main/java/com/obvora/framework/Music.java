/*
 * Controls one music track: playing, pausing, looping, volume and release.
 */
package com.obvora.framework;

public interface Music {
	public void play();

	public void pause();

	public void setLooping(boolean looping);

	public void setVolume(float volume);

	public void dispose();
}
