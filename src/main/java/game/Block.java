package game;

/**
 * A point: a block's position on the board, or a touch position.
 */
public class Block {
	public float x, y;

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float distance(float x, float y) {
		float distX = this.x - x;
		float distY = this.y - y;
		return (float) Math.sqrt(distX * distX + distY * distY);
	}
}
