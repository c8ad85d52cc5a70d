/*
 * Draws one marker that stays blank until a miss fills it. makeMissed also starts a short shake at
 * 1.5 times size; update runs the shake down frame by frame, and draw shows it through the
 * jittered position and the scale.
 */
package com.peldedex.ballshooter.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;
import com.peldedex.ballshooter.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MissedBallSign {
	private static final String TAG = "MissedBallSign";
	
	/**
	 * These are static, so all instances share the buffers and each constructor call replaces
	 * them; every constructor passes the same bounds.
	 */
	private static ShortBuffer drawListBuffer;
	private static FloatBuffer vertexBuffer;
	
	public float x = 0;
	public float y = 0;
	
	public float shakeX = 0;
	public float shakeY = 0;
	private float scale = 1f;
	private float alpha = 1;
	
	public boolean filled = false;
	
	public boolean shaking = false;
	/**
	 * Updates left in the shake. Starting from 15, the sign jitters for 14 updates, and the 15th
	 * ends the shake and restores scale 1.
	 */
	public int shakingCounter = 0;
	
	public MissedBallSign(GL2GameSurfaceRenderer renderer, float x, float y) {
		this.x = x;
		this.y = y;
		vertexBuffer = OpenGLUtils.createVertexBuffer(-16, -16, 16, 16);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void makeMissed() {
		filled = true;
		shaking = true;
		shakingCounter = 15;
		scale = 1.5f;
	}
	
	public void update() {
		if (shaking) {
			shakingCounter--;
			if (shakingCounter == 0) {
				shaking = false;
				scale = 1f;
			} else {
				// On each update the jitter lands anywhere within 5 units of x and y.
				shakeX = x-5+(float)Math.random()*10;
				shakeY = y-5+(float)Math.random()*10;
			}
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		// Alpha is a shader uniform that stays set for later draws, so every draw sets it again.
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		if (shaking)
			Matrix.translateM(renderer.m_fIdentity, 0, shakeX, shakeY, 1);
		else
			Matrix.translateM(renderer.m_fIdentity, 0, x, y, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0); // Multiply View and Model Matrix to get ModelView matrix
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0); // Multiply Projection matrix and the ModelView matrix to get the Model View Projection matrix
		
		// Scaling the finished matrix acts on the quad's local coordinates before the translation,
		// so the sign grows around its own origin instead of moving across the screen. A z scale
		// of 0 flattens the local depth.
		Matrix.scaleM(renderer.m_fVPMatrix, 0, scale, scale, 0);
		
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0); // Copy the Model View Projection matrix to iVPMatrix
		if (!filled)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.MISSED_BALL_SIGN_BLANK]);
		else
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.MISSED_BALL_SIGN_FILLED]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	public void destroy() {
		
	}
}
