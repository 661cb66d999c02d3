package gl;

import android.util.Log;

/**
 * Counts frames and logs the rate once a second.
 */
public class FpsCounter {
	long startTime = System.nanoTime();
	int frames;

	public void update() {
		frames++;
		if (System.nanoTime() - startTime >= 1000000000) {
			Log.d("FpsCounter", "fps: " + frames);
			frames = 0;
			startTime = System.nanoTime();
		}
	}
}
