package gl;

/**
 * Yellow digits: the glyph row at y 76 of ui.png.
 */
public class YellowFont extends BitmapFont {
	public YellowFont(SpriteBatcher batcher) {
		super(batcher, 76);
	}
}
