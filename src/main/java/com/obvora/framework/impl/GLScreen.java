/*
 * Gives screens the GLGame and its graphics; any other Game fails the cast.
 */
package com.obvora.framework.impl;

import com.obvora.framework.Game;
import com.obvora.framework.Screen;

public abstract class GLScreen extends Screen {
	protected final GLGraphics glGraphics;
	protected final GLGame glGame;

	public GLScreen(Game game) {
		glGame = (GLGame) game;
		glGraphics = glGame.glGraphics;
	}
}
