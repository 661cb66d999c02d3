/*
 * Creates music and sound effects from files in the app's assets. Each track gets its own
 * MediaPlayer inside AndroidMusic, and every effect loads into one shared SoundPool of up to 20
 * streams. Both factory methods return null instead of throwing when an asset can't be opened.
 */
package com.obvora.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obvora.framework.Audio;
import com.obvora.framework.Music;
import com.obvora.framework.Sound;

import java.io.IOException;

public class AndroidAudio implements Audio {
	final AssetManager assets;
	final SoundPool soundPool;

	public AndroidAudio(Activity activity) {
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.assets = activity.getAssets();
		this.soundPool = new SoundPool.Builder().setMaxStreams(20).build();
	}

	@Override
	public Music newMusic(String fileName) {
		try {
			AssetFileDescriptor assetDescriptor = assets.openFd(fileName);
			try {
				return new AndroidMusic(assetDescriptor);
			} finally {
				assetDescriptor.close();
			}
		} catch (IOException | RuntimeException e) {
			// AndroidMusic has already released its player on failure, so returning null leaves
			// nothing open.
			return null;
		}
	}

	@Override
	public Sound newSound(String fileName) {
		try {
			AssetFileDescriptor assetDescriptor = assets.openFd(fileName);
			// SoundPool loads in the background, so a sound played right after loading may not be
			// heard yet.
			int soundId = soundPool.load(assetDescriptor, 1);
			assetDescriptor.close();
			return new AndroidSound(soundPool, soundId);
		} catch (IOException e) {
			return null;
		}
	}
}
