/*
 * Each frame the game calls update, then present, with the frame time in seconds.
 */
package com.obvora.framework;

public abstract class Screen {
	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();
}
