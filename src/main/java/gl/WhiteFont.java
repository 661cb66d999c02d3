package gl;

/**
 * White digits: the glyph row at y 8 of ui.png.
 */
public class WhiteFont extends BitmapFont {
	public WhiteFont(SpriteBatcher batcher) {
		super(batcher, 8);
	}
}
