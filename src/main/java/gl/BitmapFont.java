package gl;

/**
 * Digits drawn from glyphs on the UI atlas (ui.png, 1024x1024): the ten digits 0..9 lie in one
 * row of 48x64 texel cells starting at x 80. The glyphs are added to the batcher's current
 * batch, so the caller begins a batch with the UI atlas and ends it. Characters other than
 * digits leave a blank cell.
 */
public class BitmapFont {
	static final int ATLAS_SIZE = 1024;
	static final int GLYPH_X = 80;
	static final int GLYPH_WIDTH = 48;
	static final int GLYPH_HEIGHT = 64;

	final SpriteBatcher batcher;
	final Sprite[] glyphs = new Sprite[10];

	protected BitmapFont(SpriteBatcher batcher, int glyphY) {
		this.batcher = batcher;
		for (int i = 0; i < 10; i++)
			glyphs[i] = new Sprite(ATLAS_SIZE, ATLAS_SIZE, GLYPH_X + i * GLYPH_WIDTH, glyphY, GLYPH_WIDTH, GLYPH_HEIGHT);
	}

	/**
	 * Draws text centred on y at scale times the glyph size; align 0 centres it on x, 1 starts it
	 * at x, 2 ends it at x.
	 */
	public void drawText(float x, float y, String text, int align, float scale) {
		float advance = GLYPH_WIDTH * scale;
		float left = x;
		if (align == 0) left = x - text.length() * advance / 2;
		else if (align == 2) left = x - text.length() * advance;

		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9')
				batcher.drawSpriteScaled(left + advance * i + advance / 2, y, scale, scale, glyphs[c - '0']);
		}
	}
}
