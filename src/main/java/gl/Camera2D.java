package gl;

import com.obvora.framework.impl.GLGraphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * A camera 800 units high, as wide as the view's aspect gives, with (0,0) at the centre of the
 * screen and y growing downward.
 */
public class Camera2D {
	final GLGraphics glGraphics;
	float frustumWidth;
	final float frustumHeight = 800;

	public Camera2D(GLGraphics glGraphics) {
		this.glGraphics = glGraphics;
	}

	/**
	 * Sets the viewport to the whole view and the projection to the camera; the width follows the
	 * view's current size.
	 */
	public void setViewportAndMatrices() {
		GL10 gl = glGraphics.getGL();
		int width = glGraphics.getWidth();
		int height = glGraphics.getHeight();
		frustumWidth = frustumHeight * width / height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-frustumWidth / 2, frustumWidth / 2, frustumHeight / 2, -frustumHeight / 2, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
}
