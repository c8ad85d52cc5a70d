/*
 * Fades a white cover from opaque to transparent. start creates an ease-in Tween from alpha 1 to 0
 * with duration 1000, each update copies the tween's value into alpha, and isComplete turns true
 * once the tween reports its motion finished. update does nothing until start has run. State can
 * be saved to a Bundle and restored, which rebuilds the tween from the saved alpha.
 */
package com.peldedex.ballshooter.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;
import com.peldedex.ballshooter.data.TextureSource;
import com.peldedex.ballshooter.screen.PlayScreen;
import com.peldedex.ballshooter.utils.Tween;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class WhiteBombExplosionEffect {
	private static final String TAG = "WhiteBombExplosionEft";
	
	public float x = 0;
	public float y = 0;

	private float alpha = 1;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	public boolean started = false;
	public boolean isComplete = false;
	
	private Tween alphaTween;
	
	public WhiteBombExplosionEffect(GL2GameSurfaceRenderer renderer) {
		init(renderer);
	}
	
	public WhiteBombExplosionEffect(GL2GameSurfaceRenderer renderer, Bundle dataBundle) {
		init(renderer);
		started = dataBundle.getBoolean("started");
		// When restored mid-fade, the new tween runs from the saved alpha to 0 and gets the saved
		// tween time as its third argument.
		if (started) {
			alpha = dataBundle.getFloat("alpha");
			alphaTween = new Tween(new float[] { alpha }, new float[] { 0 }, dataBundle.getInt("time"), Tween.TYPE_EASE_IN);
		}
		isComplete = dataBundle.getBoolean("isComplete");
	}
	
	public void init(GL2GameSurfaceRenderer renderer) {
		vertexBuffer = OpenGLUtils.createVertexBuffer(-20, -20, 1004, 1004);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public Bundle getDataBundle() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("started", started);
		// alphaTween exists only after start, or after restoring an effect that had started, so it
		// is read only when started is true.
		if (started) {
			bundle.putFloat("alpha", alpha);
			bundle.putInt("time", alphaTween.time);
		}
		bundle.putBoolean("isComplete", isComplete);
		return bundle;
	}
	
	public void start() {
		started = true;
		alphaTween = new Tween(new float[] { 1 }, new float[] { 0 }, 1000, Tween.TYPE_EASE_IN);
	}
	
	public void update() {
		if (started) {
			alphaTween.update();
			alpha = alphaTween.positions[0];
			// Once set, isComplete stays true, and the tween is still updated on each call while
			// started is true.
			if (alphaTween.isMotionFinished) {
				isComplete = true;
			}
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		// draw does not check started, so before start it shows the cover at full alpha.
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// Positioned relative to playObjectsRegPoint like the shooter, so x and y are offsets from
		// that point.
		Matrix.translateM(renderer.m_fIdentity, 0, PlayScreen.playObjectsRegPoint.x+x, PlayScreen.playObjectsRegPoint.y+y, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0); // Multiply View and Model Matrix to get ModelView matrix
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0); // Multiply Projection matrix and the ModelView matrix to get the Model View Projection matrix
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0); // Copy the Model View Projection matrix to iVPMatrix
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.WHITE_COVER]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	public void destroy() {
		
	}
}
