package com.peldedex.ballshooter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Shared OpenGL ES 2.0 helpers: shader program, textures and the quad buffers every component
 * draws with.
 */
public class OpenGLUtils {

	/**
	 * Multiply degrees by this to get radians; for example, 90 * PI_BY_180 ≈ 1.5708.
	 */
	public static final float PI_BY_180 = (float) (Math.PI / 180);

	/**
	 * This needs a current GL context on the calling thread, so call it from the renderer's
	 * callbacks.
	 */
	public static int LoadProgram(String vertexShader, String fragmentShader){
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexShader));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
		GLES20.glLinkProgram(program);
		return program;
	}

	private static int loadShader(int type, String source){
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	/**
	 * Linear filtering with edge clamping and no mipmaps keeps any texture complete.
	 */
	public static int LoadTexture(Bitmap bitmap, boolean recycle){
		// This generates one texture name per call.
		int[] texture = new int[1];
		GLES20.glGenTextures(1, texture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Only level 0 is uploaded, which the mipmap-free filters above allow.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// The bitmap is recycled only after texImage2D has uploaded its pixels to GL.
		if(recycle){
			bitmap.recycle();
		}
		return texture[0];
	}

	/**
	 * Four corners of x, y, z, u, v: top-left, bottom-left, bottom-right, top-right, with texture
	 * (0,0) at the top-left, as the index list 0,1,2,0,2,3 draws them.
	 */
	public static FloatBuffer createVertexBuffer(float top, float left, float bottom, float right){
		float[] vertices = {
				left, top, 0, 0, 0,
				left, bottom, 0, 0, 1,
				right, bottom, 0, 1, 1,
				right, top, 0, 1, 0
		};
		// The buffer holds 4 corners × 5 floats = 20 floats, or 80 bytes; it is direct and in
		// native order so GL can read it.
		FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(vertices);
		// The position is rewound so GL reads from the first corner.
		buffer.position(0);
		return buffer;
	}

	public static ShortBuffer createDrawListBuffer(){
		short[] drawOrder = { 0, 1, 2, 0, 2, 3 };
		// The buffer holds 6 shorts × 2 = 12 bytes, and the indices form two triangles sharing the
		// 0–2 diagonal.
		ShortBuffer buffer = ByteBuffer.allocateDirect(drawOrder.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(drawOrder);
		buffer.position(0);
		return buffer;
	}
}
