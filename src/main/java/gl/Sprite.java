package gl;

/**
 * A rectangle of a texture, in texels: x, y is its top-left corner.
 */
public class Sprite {
	public final Texture texture;
	public final float u1, v1;
	public final float u2, v2;
	public final float width, height;

	public Sprite(Texture texture, float x, float y, float width, float height) {
		this(texture, texture.width, texture.height, x, y, width, height);
	}

	/**
	 * A rectangle of a texture of the given size that is not loaded yet; the batcher draws it
	 * with whatever texture its batch uses.
	 */
	public Sprite(float texWidth, float texHeight, float x, float y, float width, float height) {
		this(null, texWidth, texHeight, x, y, width, height);
	}

	Sprite(Texture texture, float texWidth, float texHeight, float x, float y, float width, float height) {
		this.texture = texture;
		this.u1 = x / texWidth;
		this.v1 = y / texHeight;
		this.u2 = this.u1 + width / texWidth;
		this.v2 = this.v1 + height / texHeight;
		this.width = width;
		this.height = height;
	}
}
