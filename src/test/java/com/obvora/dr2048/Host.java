package com.obvora.dr2048;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import java.lang.reflect.Proxy;
import java.time.Duration;
import javax.microedition.khronos.opengles.GL10;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the device for GameActivity under Robolectric: the GL surface (whose thread never runs
 * here), the frames on Robolectric's clock, touches and the back key.
 */
public class Host {
	public final GameActivity activity;
	/** A GL10 that does nothing: every call returns 0, false or null. */
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(p, m, args) -> {
				Class<?> t = m.getReturnType();
				if (t == boolean.class) return false;
				if (t == int.class) return 0;
				if (t == long.class) return 0L;
				if (t == float.class) return 0f;
				if (t == double.class) return 0d;
				if (t == short.class) return (short) 0;
				if (t == byte.class) return (byte) 0;
				if (t == char.class) return (char) 0;
				return null;
			});
	/** Surface size in pixels. */
	public final int w, h;
	private int frame;

	/** Starts the activity and brings its GL surface up (no frame drawn yet). */
	public Host() {
		// One app per process: the stand-ins and GameActivity's player are static.
		FirebaseDatabase.reset();
		FirebaseFirestore.reset();
		LeaderboardsClient.reset();
		AchievementsClient.getUnlocked().clear();
		GameActivity.mSaveGame = new PlayerRecord();
		GameActivity.bSignedIn = false;
		GameActivity.myID = "id";
		GameActivity.myName = "Player";
		Assets.gpMyRank = null;
		// An hour-long track: a short looping one makes Robolectric's player double its events each loop.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		w = activity.glView.getWidth() > 0 ? activity.glView.getWidth() : dm.widthPixels;
		h = activity.glView.getHeight() > 0 ? activity.glView.getHeight() : dm.heightPixels;
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, w, h);
	}

	/** One frame: 16 or 17 ms of the main looper, then onDrawFrame (60 frames a second). */
	public void frame() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(frame++ % 3 == 0 ? 16 : 17));
		activity.onDrawFrame(gl);
	}

	/** Frames until loading is done and the profile tab shows (mode 5); returns the screen. */
	public GameScreen profile() {
		for (int i = 0; i < 600 && (activity.mygame == null || activity.mygame.g_iGameMode != 5); i++) frame();
		return activity.mygame;
	}

	/** As profile(), then begins behind the licence check, as a copy that passed it would. */
	public GameScreen pastLicence() {
		profile().g_bNeedToSignInAfterInitApp = false;
		return activity.mygame;
	}

	public void frames(double seconds) {
		for (int i = (int) Math.round(seconds * 60); i > 0; i--) frame();
	}

	/** Virtual units: 800 high, 0,0 at the centre, y down. */
	public float px(float x) { return w / 2f + x * h / 800f; }
	public float py(float y) { return h / 2f + y * h / 800f; }

	private void touch(long down, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.glView.dispatchTouchEvent(e);
		e.recycle();
	}

	/** DOWN and UP at a point in virtual units, with a few frames after each. */
	public void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, px(x), py(y));
		frames(0.05);
		touch(down, MotionEvent.ACTION_UP, px(x), py(y));
		frames(0.2);
	}

	/** A 150 px swipe from the centre: left, right, up or down. */
	public void swipe(String dir) {
		float dx = dir.equals("left") ? -1 : dir.equals("right") ? 1 : 0;
		float dy = dir.equals("up") ? -1 : dir.equals("down") ? 1 : 0;
		float x = w / 2f, y = h / 2f;
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 5; i++) {
			frame();
			touch(down, MotionEvent.ACTION_MOVE, x + dx * 30 * i, y + dy * 30 * i);
		}
		frame();
		touch(down, MotionEvent.ACTION_UP, x + dx * 150, y + dy * 150);
		frames(0.3);
	}

	public void back() {
		activity.onBackPressed();
		frames(0.2);
	}
}
