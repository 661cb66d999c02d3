package gl;

import com.obvora.framework.impl.GLGraphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects textured quads of one texture and draws them with one call. Positions are the
 * sprite's centre in camera units; a sprite's natural size is its size in texels. endBatch()
 * draws what was collected and keeps the texture, so more sprites can follow and be drawn by the
 * next endBatch(). Align: 0 centre, 1 x is the left edge, 2 x is the right edge.
 */
public class SpriteBatcher {
	static final int VERTEX_SIZE = 4;	// x, y, u, v

	final GLGraphics glGraphics;
	final int maxSprites;
	final float[] verticesBuffer;
	final FloatBuffer vertices;
	final ShortBuffer indices;
	int bufferIndex;
	int numSprites;
	public Texture texture;

	public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
		this.glGraphics = glGraphics;
		this.maxSprites = maxSprites;
		this.verticesBuffer = new float[maxSprites * 4 * VERTEX_SIZE];

		ByteBuffer buffer = ByteBuffer.allocateDirect(maxSprites * 4 * VERTEX_SIZE * 4);
		buffer.order(ByteOrder.nativeOrder());
		vertices = buffer.asFloatBuffer();

		buffer = ByteBuffer.allocateDirect(maxSprites * 6 * 2);
		buffer.order(ByteOrder.nativeOrder());
		indices = buffer.asShortBuffer();
		short[] indicesBuffer = new short[maxSprites * 6];
		short j = 0;
		for (int i = 0; i < indicesBuffer.length; i += 6, j += 4) {
			indicesBuffer[i + 0] = (short) (j + 0);
			indicesBuffer[i + 1] = (short) (j + 1);
			indicesBuffer[i + 2] = (short) (j + 2);
			indicesBuffer[i + 3] = (short) (j + 2);
			indicesBuffer[i + 4] = (short) (j + 3);
			indicesBuffer[i + 5] = (short) (j + 0);
		}
		indices.put(indicesBuffer);
		indices.flip();
	}

	public void beginBatch(Texture texture) {
		this.texture = texture;
		numSprites = 0;
		bufferIndex = 0;
	}

	/**
	 * Draws the collected sprites with the batch's texture and the current GL colour.
	 */
	public void endBatch() {
		if (numSprites > 0) {
			GL10 gl = glGraphics.getGL();
			if (texture != null)
				texture.bind();
			vertices.clear();
			vertices.put(verticesBuffer, 0, bufferIndex);
			vertices.flip();

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			vertices.position(0);
			gl.glVertexPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
			vertices.position(2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
			indices.position(0);
			gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
		numSprites = 0;
		bufferIndex = 0;
	}

	public void drawSprite(float x, float y, Sprite sprite) {
		drawSpriteScaled(x, y, 1, 1, sprite);
	}

	/**
	 * Draws the sprite scaled by scaleX, scaleY; a negative scale mirrors it.
	 */
	public void drawSpriteScaled(float x, float y, float scaleX, float scaleY, Sprite sprite) {
		float halfWidth = sprite.width * scaleX / 2;
		float halfHeight = sprite.height * scaleY / 2;
		addQuad(x - halfWidth, y - halfHeight, x + halfWidth, y - halfHeight,
				x + halfWidth, y + halfHeight, x - halfWidth, y + halfHeight, sprite);
	}

	public void drawSpriteAligned(float x, float y, int align, Sprite sprite) {
		drawSpriteScaledAligned(x, y, 1, 1, align, sprite);
	}

	public void drawSpriteScaledAligned(float x, float y, float scaleX, float scaleY, int align, Sprite sprite) {
		float halfWidth = sprite.width * scaleX / 2;
		if (align == 1) x += halfWidth;
		else if (align == 2) x -= halfWidth;
		drawSpriteScaled(x, y, scaleX, scaleY, sprite);
	}

	public void drawSpriteRotated(float x, float y, float angle, Sprite sprite) {
		drawSpriteRotated(x, y, 1, 1, angle, sprite);
	}

	/**
	 * Draws the sprite scaled and turned by angle degrees about its centre.
	 */
	public void drawSpriteRotated(float x, float y, float scaleX, float scaleY, float angle, Sprite sprite) {
		float halfWidth = sprite.width * scaleX / 2;
		float halfHeight = sprite.height * scaleY / 2;
		float rad = (float) Math.toRadians(angle);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);

		float x1 = -halfWidth * cos + halfHeight * sin;
		float y1 = -halfWidth * sin - halfHeight * cos;
		float x2 = halfWidth * cos + halfHeight * sin;
		float y2 = halfWidth * sin - halfHeight * cos;
		float x3 = halfWidth * cos - halfHeight * sin;
		float y3 = halfWidth * sin + halfHeight * cos;
		float x4 = -halfWidth * cos - halfHeight * sin;
		float y4 = -halfWidth * sin + halfHeight * cos;

		addQuad(x + x1, y + y1, x + x2, y + y2, x + x3, y + y3, x + x4, y + y4, sprite);
	}

	/**
	 * Adds a quad: corner 1 takes the sprite's top-left texel, then clockwise on screen. A full
	 * batch is drawn first.
	 */
	void addQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, Sprite sprite) {
		if (numSprites == maxSprites)
			endBatch();

		verticesBuffer[bufferIndex++] = x1;
		verticesBuffer[bufferIndex++] = y1;
		verticesBuffer[bufferIndex++] = sprite.u1;
		verticesBuffer[bufferIndex++] = sprite.v1;

		verticesBuffer[bufferIndex++] = x2;
		verticesBuffer[bufferIndex++] = y2;
		verticesBuffer[bufferIndex++] = sprite.u2;
		verticesBuffer[bufferIndex++] = sprite.v1;

		verticesBuffer[bufferIndex++] = x3;
		verticesBuffer[bufferIndex++] = y3;
		verticesBuffer[bufferIndex++] = sprite.u2;
		verticesBuffer[bufferIndex++] = sprite.v2;

		verticesBuffer[bufferIndex++] = x4;
		verticesBuffer[bufferIndex++] = y4;
		verticesBuffer[bufferIndex++] = sprite.u1;
		verticesBuffer[bufferIndex++] = sprite.v2;

		numSprites++;
	}
}
