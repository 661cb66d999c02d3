package com.obvora.framework;

public interface Audio {
	/**
	 * Returns null when the asset cannot be opened or played.
	 */
	public Music newMusic(String fileName);

	/**
	 * Returns null when the asset cannot be opened.
	 */
	public Sound newSound(String fileName);
}
