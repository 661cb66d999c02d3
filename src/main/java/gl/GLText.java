package gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obvora.framework.impl.GLGame;
import com.obvora.framework.impl.GLGraphics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Any text, drawn white through Android's text rendering into a texture and shown through the
 * batcher (tinted by the current GL colour). Each string and size is rendered once and kept in a
 * bounded cache; dispose() frees the textures (they are made again when next drawn). Sizes are in
 * camera units; ratio is camera units per screen pixel, so the text is rendered at the screen's
 * resolution. Align: 0 centre, 1 x is the left edge, 2 x is the right edge; y is the middle.
 */
public class GLText {
	static final float DEFAULT_SIZE = 24;
	static final int MAX_CACHED = 128;

	final GLGraphics glGraphics;
	final SpriteBatcher batcher;
	final float ratio;
	final Paint paint;
	final LinkedHashMap<String, Sprite> cache = new LinkedHashMap<String, Sprite>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Sprite> eldest) {
			if (size() <= MAX_CACHED) return false;
			eldest.getValue().texture.dispose();
			return true;
		}
	};

	public GLText(GLGame glGame, SpriteBatcher batcher, float ratio) {
		this(glGame, batcher, ratio, false);
	}

	/**
	 * thin: the light face instead of the regular one.
	 */
	public GLText(GLGame glGame, SpriteBatcher batcher, float ratio, boolean thin) {
		this.glGraphics = glGame.glGraphics;
		this.batcher = batcher;
		this.ratio = ratio;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTypeface(thin ? Typeface.create("sans-serif-light", Typeface.NORMAL) : Typeface.DEFAULT);
	}

	public void drawText(float x, float y, String text) {
		drawText(x, y, text, 0, DEFAULT_SIZE);
	}

	public void drawText(float x, float y, String text, int align) {
		drawText(x, y, text, align, DEFAULT_SIZE);
	}

	public void drawText(float x, float y, String text, int align, float size) {
		drawTextClipped(x, y, text, align, size, Float.MAX_VALUE);
	}

	/**
	 * Draws the text no wider than maxWidth: wider text is scaled down to maxWidth.
	 */
	public void drawTextClipped(float x, float y, String text, int align, float size, float maxWidth) {
		if (text.length() == 0) return;
		Sprite sprite = getSprite(text, size);
		float scale = ratio;
		if (sprite.width * scale > maxWidth)
			scale = maxWidth / sprite.width;

		// Sprites already in the batch are drawn first; the batch's texture is kept for the caller.
		Texture texture = batcher.texture;
		batcher.endBatch();
		batcher.beginBatch(sprite.texture);
		batcher.drawSpriteScaledAligned(x, y, scale, scale, align, sprite);
		batcher.endBatch();
		batcher.texture = texture;
	}

	Sprite getSprite(String text, float size) {
		String key = size + ":" + text;
		Sprite sprite = cache.get(key);
		if (sprite != null) return sprite;

		paint.setTextSize(size / ratio);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
		int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
		Bitmap bitmap = Bitmap.createBitmap(powerOfTwo(width), powerOfTwo(height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(text, 0, -metrics.ascent, paint);
		Texture texture = new Texture(glGraphics, bitmap);
		bitmap.recycle();

		sprite = new Sprite(texture, 0, 0, width, height);
		cache.put(key, sprite);
		return sprite;
	}

	static int powerOfTwo(int n) {
		int p = 1;
		while (p < n) p <<= 1;
		return p;
	}

	public void dispose() {
		Iterator<Sprite> it = cache.values().iterator();
		while (it.hasNext())
			it.next().texture.dispose();
		cache.clear();
	}
}
