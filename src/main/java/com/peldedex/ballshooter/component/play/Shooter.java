/*
 * Models the player's shooter: a body image plus a gun arm rotated about a shoulder point.
 * Vertical drags passed to onTouchEvent turn the arm within -60 to 0 degrees, and lifting the
 * finger sets shooted for other code to act on. getGunTipPosition turns the current angle into the
 * point where a shot begins. Only handAngle goes into the saved Bundle.
 */
package com.peldedex.ballshooter.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;
import com.peldedex.ballshooter.data.TextureSource;
import com.peldedex.ballshooter.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Shooter {
	private static final String TAG = "Shooter";
	
	private static final float MIN_ANGLE = -60;
	private static final float MAX_ANGLE = 0;
	
	private FloatBuffer bodyVertexBuffer;
	private FloatBuffer handVertexBuffer;
	private ShortBuffer drawListBuffer;
	
	public float x = 0;
	public float y = 0;
	
	private float alpha = 1;
	
	/**
	 * Shoulder pivot relative to x, y; the arm is translated to this point and rotated about it.
	 */
	private static final PointF HAND_POSITION = new PointF(27, 58);
	private static final float HAND_LENGTH = 90;
	public float handAngle = 0;
	
	/**
	 * Y of the previous touch, so each move turns the arm by the distance since the last event
	 * rather than since the press.
	 */
	private float lastTouchY = 0;
	
	/**
	 * Set when the finger lifts and never cleared anywhere in this class.
	 */
	public Boolean shooted = false;
	
	public Shooter(GL2GameSurfaceRenderer renderer, float x, float y) {
		init(renderer, x, y);
	}
	
	public Shooter(GL2GameSurfaceRenderer renderer, float x, float y, Bundle dataBundle) {
		init(renderer, x, y);
		// Falls back to the current angle (0) when the key is absent.
		handAngle = dataBundle.getFloat("handAngle", handAngle);
	}
	
	public void init(GL2GameSurfaceRenderer renderer, float x, float y) {
		this.x = x;
		this.y = y;
		bodyVertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 256, 64);
		handVertexBuffer = OpenGLUtils.createVertexBuffer(-17, -14, 15, 114);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public Bundle getDataBundle() {
		Bundle bundle = new Bundle();
		bundle.putFloat("handAngle", handAngle);
		return bundle;
	}
	
	public PointF getGunTipPosition() {
		PointF position = new PointF();
		// The angle is taken 4 degrees below the arm angle and scaled by PI_BY_180, because
		// Math.cos and Math.sin take radians. Example: handAngle 0 gives -4 degrees, which puts
		// the tip at about x+126.8, y+51.0. The result leaves out playObjectsRegPoint, which draw
		// adds.
		float angle = (handAngle-4)*OpenGLUtils.PI_BY_180;
		position.x = x + HAND_POSITION.x + (float)Math.cos(angle)*100;
		position.y = y + HAND_POSITION.y + (float)Math.sin(angle)*100;
		return position;
	}
	
	public void onTouchEvent(int action, PointF p) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = p.y;
			break;
		case MotionEvent.ACTION_MOVE:
			changeAngle(p.y - lastTouchY);
			lastTouchY = p.y;
			break;
		case MotionEvent.ACTION_UP:
			shooted = true;
			Log.d(TAG, "action up happend");
			break;
		}
	}
	
	public void changeAngle(float diff) {
		// Each unit of drag adds a quarter degree: moving 40 units in y adds 10 degrees, and the
		// clamp below then holds an arm at 0 at 0.
		handAngle += diff/4;
		if (handAngle < MIN_ANGLE) {
			handAngle = MIN_ANGLE;
		}
		if (handAngle > MAX_ANGLE) {
			handAngle = MAX_ANGLE;
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		handVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, handVertexBuffer);
		handVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, handVertexBuffer);
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// The arm is drawn first so the body drawn after it appears over it.
		Matrix.translateM(renderer.m_fIdentity, 0, PlayScreen.playObjectsRegPoint.x+x+HAND_POSITION.x, PlayScreen.playObjectsRegPoint.y+y+HAND_POSITION.y, 1);
		// Rotating after translating turns the arm about the shoulder point rather than about the
		// screen origin.
		Matrix.rotateM(renderer.m_fIdentity, 0, handAngle, 0, 0, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0); // Multiply View and Model Matrix to get ModelView matrix
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0); // Multiply Projection matrix and the ModelView matrix to get the Model View Projection matrix
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0); // Copy the Model View Projection matrix to iVPMatrix
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.SHOOTER_HAND_WITH_GUN]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		bodyVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, bodyVertexBuffer);
		bodyVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, bodyVertexBuffer);
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, PlayScreen.playObjectsRegPoint.x+x, PlayScreen.playObjectsRegPoint.y+y, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0); // Multiply View and Model Matrix to get ModelView matrix
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0); // Multiply Projection matrix and the ModelView matrix to get the Model View Projection matrix
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0); // Copy the Model View Projection matrix to iVPMatrix
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.SHOOTER]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
	
	public void destroy() {
		
	}
}
