/*
 * Describes one textured rectangle that later drawing scales and places: a fixed unit square
 * paired with texture coordinates for one rectangular cell of the 2048-pixel atlas. The
 * constructor turns the cell's pixel edges into coordinates, and draw feeds both arrays to GL and
 * draws the square with the bound atlas texture.
 */
package com.cylador.tesladrummachinelwp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A unit quad, which the caller scales, textured from one cell of the shared 2048-pixel atlas.
 */
class AtlasQuad {

	/**
	 * The corners come in the order (0,0), (1,0), (0,1), (1,1), which GL_TRIANGLE_STRIP turns into
	 * two triangles covering the square.
	 */
	private float vertices[] = {
			0f, 0f, 0f,
			1f, 0f, 0f,
			0f, 1f, 0f,
			1f, 1f, 0f
	};

	private FloatBuffer vertexBuffer = toBuffer(vertices);
	private FloatBuffer texBuffer;

	/**
	 * The cell's edges are given in atlas pixels.
	 */
	AtlasQuad(float left, float top, float right, float bottom) {
		// Each pixel edge is divided by 2048 to give the 0 to 1 range GL expects, in the same
		// corner order as the vertices; for example, a left edge of 400 becomes 0.1953125.
		texBuffer = toBuffer(new float[] {
				left / 2048, top / 2048,
				right / 2048, top / 2048,
				left / 2048, bottom / 2048,
				right / 2048, bottom / 2048
		});
	}

	private static FloatBuffer toBuffer(float[] values) {
		// The buffer is direct and in native byte order so GL can read it, at 4 bytes per float.
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = bb.asFloatBuffer();
		buffer.put(values);
		// Rewinds the buffer after put moved its position, since GL reads from the current
		// position.
		buffer.position(0);
		return buffer;
	}

	public void draw(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, globals.textureIDs[0]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Turning the arrays off again keeps later draws from reading these buffers.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
