/*
 * Wraps one MediaPlayer that is prepared from an asset descriptor, so a track can start as soon as
 * it is built. play and pause check isPlaying first, so calling either twice does nothing extra.
 * dispose stops and releases the player, and after that the object must not be used.
 */
package com.obvora.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.obvora.framework.Music;

import java.io.IOException;

public class AndroidMusic implements Music {
	final MediaPlayer mediaPlayer;

	/**
	 * Opens and prepares the track. On failure the player is released and the exception passed
	 * on.
	 */
	public AndroidMusic(AssetFileDescriptor assetDescriptor) throws IOException {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
					assetDescriptor.getStartOffset(), assetDescriptor.getLength());
			mediaPlayer.prepare();
		} catch (IOException | RuntimeException e) {
			mediaPlayer.release();
			// Passing the exception on lets AndroidAudio.newMusic turn it into a null result.
			throw e;
		}
	}

	@Override
	public void play() {
		if (!mediaPlayer.isPlaying())
			mediaPlayer.start();
	}

	@Override
	public void pause() {
		if (mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	@Override
	public void setLooping(boolean looping) {
		mediaPlayer.setLooping(looping);
	}

	@Override
	public void setVolume(float volume) {
		mediaPlayer.setVolume(volume, volume);
	}

	@Override
	public void dispose() {
		if (mediaPlayer.isPlaying())
			mediaPlayer.stop();
		mediaPlayer.release();
	}
}
