/*
 * Plays one SoundPool sample by its ID: same volume on both channels, priority 0, no loop, normal
 * speed.
 */
package com.obvora.framework.impl;

import android.media.SoundPool;

import com.obvora.framework.Sound;

public class AndroidSound implements Sound {
	final SoundPool soundPool;
	final int soundId;

	public AndroidSound(SoundPool soundPool, int soundId) {
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	@Override
	public void play(float volume) {
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}
}
