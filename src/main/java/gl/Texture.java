/*
 * Turns a PNG from the assets, or a bitmap, into a GL texture and records its size in texels.
 * Asset textures keep their file name, so reload() can decode and upload the file again after the
 * context is lost. Only asset textures have a file to reload from. Every upload uses the GL10 held
 * by GLGraphics, so the GL context must be current when a texture is created, reloaded, bound or
 * disposed.
 */
package gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.obvora.framework.impl.GLGame;
import com.obvora.framework.impl.GLGraphics;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL texture made from a PNG in the assets (or, for GLText, from a bitmap). reload() uploads
 * the asset again after the GL context was lost.
 */
public class Texture {
	final GLGraphics glGraphics;
	final GLGame glGame;
	final String fileName;
	int textureId;
	public int width;
	public int height;

	public Texture(GLGame glGame, String fileName) {
		this.glGraphics = glGame.glGraphics;
		this.glGame = glGame;
		this.fileName = fileName;
		// Loading happens in the constructor, so the GL context must already be current here.
		load();
	}

	Texture(GLGraphics glGraphics, Bitmap bitmap) {
		this.glGraphics = glGraphics;
		this.glGame = null;
		this.fileName = null;
		upload(bitmap);
	}

	void load() {
		InputStream in = null;
		try {
			in = glGame.getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			upload(bitmap);
			// texImage2D has copied the pixels into the GL texture, so the bitmap's memory can be
			// freed.
			bitmap.recycle();
		} catch (IOException e) {
			// A missing or unreadable asset becomes an unchecked exception that names the file.
			throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
	}

	void upload(Bitmap bitmap) {
		GL10 gl = glGraphics.getGL();
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		// A fresh ID is generated on every upload, because texture names from a lost context are
		// no longer valid.
		textureId = textureIds[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	public void reload() {
		load();
	}

	public void bind() {
		GL10 gl = glGraphics.getGL();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	public void dispose() {
		GL10 gl = glGraphics.getGL();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		int[] textureIds = { textureId };
		gl.glDeleteTextures(1, textureIds, 0);
	}
}
