/*
 * Plays a looping on-screen hint of a hand pressing, dragging up and down, and releasing, next to
 * a changing message image. update advances a three-state timer (released, pressed, dragging)
 * driven by waitCounter, moves drawYOffset while dragging, and raises touchUp for a single tick on
 * release. draw renders the hand and the message from that state. getDataBundle and the Bundle
 * constructor carry the offset, direction, speed, pressed flag and counter across a save and
 * restore.
 */
package com.peldedex.ballshooter.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;
import com.peldedex.ballshooter.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class HelpAnimation {
	private static final String TAG = "HelpAnimation";
	
	private ShortBuffer drawListBuffer;
	private FloatBuffer vertexBuffer;
	private FloatBuffer messageVertexBuffer;
	
	private float x = 0;
	private float y = 0;
	
	/**
	 * Vertical offset of the hand above y; while dragging it is kept between about 0 and 200 by
	 * reversing at those bounds.
	 */
	private float drawYOffset = 200;
	
	private static final int DIR_UP = 0;
	private static final int DIR_DOWN = 1;
	private int dir = DIR_UP;
	
	public float changeInY = 0;
	
	private boolean isPressed = false;
	private static final int TOUCH_STATUS_UP = 0;
	private static final int TOUCH_STATUS_DOWN = 1;
	private static final int TOUCH_STATUS_DOWN_MOVING = 2;
	private int touchStatus = TOUCH_STATUS_UP;
	
	/**
	 * Ticks left in the current state. Every update decrements it, and the state changes only when
	 * it reaches exactly 0; the first press comes after 50 updates.
	 */
	private int waitCounter = 50;
	
	/**
	 * True only during the update in which the drag ends, because update clears it first; read it
	 * after update and before the next one.
	 */
	public boolean touchUp = false;
	
	private int touchMsgTextureID = TextureSource.TOUCH_MESSAGE_1;
	
	public HelpAnimation(GL2GameSurfaceRenderer renderer, float x, float y) {
		init(renderer, x, y);
	}
	
	/**
	 * Restores state saved by getDataBundle. touchStatus and the message texture are not in the
	 * bundle, so they start from their field defaults.
	 */
	public HelpAnimation(GL2GameSurfaceRenderer renderer, float x, float y, Bundle dataBundle) {
		init(renderer, x, y);
		drawYOffset = dataBundle.getFloat("drawYOffset");
		dir = dataBundle.getInt("dir");
		changeInY = dataBundle.getFloat("changeInY");
		isPressed = dataBundle.getBoolean("isPressed");
		waitCounter = dataBundle.getInt("waitCounter");
	}
	
	public void init(GL2GameSurfaceRenderer renderer, float x, float y) {
		this.x = x;
		this.y = y;
		vertexBuffer = OpenGLUtils.createVertexBuffer(-31, -30, 225, 226);
		messageVertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 256, 512);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public Bundle getDataBundle() {
		Bundle bundle = new Bundle();
		bundle.putFloat("drawYOffset", drawYOffset);
		bundle.putInt("dir", dir);
		bundle.putFloat("changeInY", changeInY);
		bundle.putBoolean("isPressed", isPressed);
		bundle.putInt("waitCounter", waitCounter);
		return bundle;
	}
	
	public void update() {
		touchUp = false;
		waitCounter--;
		switch (touchStatus) {
		case TOUCH_STATUS_UP:
			if (waitCounter == 0) {
				touchStatus = TOUCH_STATUS_DOWN;
				waitCounter = 70;
				touchMsgTextureID = TextureSource.TOUCH_MESSAGE_1;
			}
			break;
		case TOUCH_STATUS_DOWN:
			if (waitCounter == 0) {
				touchStatus = TOUCH_STATUS_DOWN_MOVING;
				// Random drag length of 50 to 99 updates, since Math.random()*50 truncates to
				// 0..49.
				waitCounter = (int)(Math.random() * 50) + 50;
				// The speed's sign follows dir, so a new drag resumes in the direction the
				// previous one was heading.
				if (dir == DIR_DOWN) {
					changeInY = 3f;
				} else {
					changeInY = -3f;
				}
				touchMsgTextureID = TextureSource.TOUCH_MESSAGE_2;
			}
			break;
		case TOUCH_STATUS_DOWN_MOVING:
			// Example: with dir DIR_UP and speed -3, offset 200 drops to -1 after 67 updates, so
			// dir flips to DIR_DOWN and the speed becomes +3. The offset is not reset when a drag
			// ends, so the next drag starts where this one stopped.
			drawYOffset += changeInY;
			if (dir == DIR_DOWN && drawYOffset > 200) {
				dir = DIR_UP;
				changeInY *= -1;
			} else if (dir == DIR_UP && drawYOffset < 0) {
				dir = DIR_DOWN;
				changeInY *= -1;
			}
			if (waitCounter == 0) {
				touchStatus = TOUCH_STATUS_UP;
				waitCounter = 70;
				touchUp = true;
				changeInY = 0;
				touchMsgTextureID = TextureSource.TOUCH_MESSAGE_3;
			}
			break;
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		// Each vertex holds 5 floats (x, y, z, u, v) with a stride of 5*4 bytes; position(3)
		// starts the texture-coordinate read at the fourth float.
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		// m_fIdentity and m_fVPMatrix are the renderer's shared scratch matrices and are rebuilt
		// here before each upload, so nothing carries over from other objects' draws.
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, x, y+drawYOffset, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0); // Multiply View and Model Matrix to get ModelView matrix
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0); // Multiply Projection matrix and the ModelView matrix to get the Model View Projection matrix
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0); // Copy the Model View Projection matrix to iVPMatrix
		// Only the released state shows the open hand; pressed and dragging both show the pressed
		// image.
		if (touchStatus == TOUCH_STATUS_UP) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.HAND_UP]);
		} else {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.HAND_DOWN]);
		}
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		// Six indices from drawListBuffer draw the quad as two triangles.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		messageVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, messageVertexBuffer);
		messageVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, messageVertexBuffer);
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// The message stays at a fixed spot left of and below x, y and does not follow
		// drawYOffset.
		Matrix.translateM(renderer.m_fIdentity, 0, x-380, y-70, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0); // Multiply View and Model Matrix to get ModelView matrix
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0); // Multiply Projection matrix and the ModelView matrix to get the Model View Projection matrix
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0); // Copy the Model View Projection matrix to iVPMatrix
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[touchMsgTextureID]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
	}
	
	public void destroy() {
		
	}
}
