package com.obvora.framework.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.obvora.framework.Audio;
import com.obvora.framework.Game;
import com.obvora.framework.Screen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * An Activity that owns a GLSurfaceView and is its Renderer. The view sits in frameLayout, the
 * content view, so other views (an ad banner) can be added on top of it.
 */
public abstract class GLGame extends Activity implements Game, Renderer {
	public GLSurfaceView glView;
	public FrameLayout frameLayout;
	public GLGraphics glGraphics;
	Audio audio;
	Screen screen;
	long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		frameLayout = new FrameLayout(this);
		frameLayout.addView(glView);
		setContentView(frameLayout);

		glGraphics = new GLGraphics(glView);
		audio = new AndroidAudio(this);
	}

	/**
	 * The first surface creates the start screen; a later one (after the context was lost)
	 * resumes it.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		glGraphics.setGL(gl);
		if (screen == null)
			screen = getStartScreen();
		else
			screen.resume();
		startTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		glGraphics.setGL(gl);
	}

	/**
	 * The frame delta is measured on SystemClock, in seconds.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.elapsedRealtime();
		float deltaTime = (now - startTime) / 1000.0f;
		startTime = now;

		screen.update(deltaTime);
		screen.present(deltaTime);
	}

	@Override
	public void onResume() {
		super.onResume();
		glView.onResume();
	}

	@Override
	public void onPause() {
		glView.onPause();
		if (screen != null) {
			screen.pause();
			if (isFinishing())
				screen.dispose();
		}
		super.onPause();
	}

	@Override
	public Audio getAudio() {
		return audio;
	}
}
