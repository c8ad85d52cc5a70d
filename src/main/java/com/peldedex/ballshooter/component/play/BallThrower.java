/*
 * Models the rotating launcher: update sweeps the pipe angle back and forth and steps a short
 * recoil animation, draw renders three textured quads, and getPipTipPosition gives the point where
 * a shot leaves the pipe. A caller starts the recoil with playPipeAnimation, and update then
 * advances it one frame per call. Only pipeAngle and direction survive a save through
 * getDataBundle and the Bundle constructor, so recoil progress restarts from rest. Drawing writes
 * into matrices owned by the renderer, so each quad recomputes its full view-projection before its
 * draw call.
 */
package com.peldedex.ballshooter.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;
import com.peldedex.ballshooter.data.TextureSource;
import com.peldedex.ballshooter.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.dynamics.World;

public class BallThrower
{
	private static final String TAG = "BallThrower";
	
	//variables
	private float x = 0;
	private float y = 0;
	/**
	 * Degrees, passed straight to Matrix.rotateM. Because update flips direction only after
	 * crossing a bound, the value can go half a step past either limit, so its range is -105.5 to
	 * -74.5.
	 */
	public float pipeAngle = PIPE_MIN_ANGLE;
	/**
	 * Holds DIR_LEFT (angle decreasing) or DIR_RIGHT (angle increasing); it starts at 1, so a
	 * fresh thrower first sweeps toward PIPE_MAX_ANGLE.
	 */
	private int direction = 1;
	/**
	 * Pipe pivot offset from (x, y) used by draw; the recoil moves it, and it comes back to
	 * PIPE_POSITION because the last animation offset is 0.
	 */
	private PointF calculatedPipPosition = new PointF(PIPE_POSITION.x, PIPE_POSITION.y);
	private boolean pipeAnimationRunning = false;
	/**
	 * Index into PIPE_ANIMATION for the next update while pipeAnimationRunning is true.
	 */
	private int pipeAnimationFrame = 0;
	
	//data
	private FloatBuffer bodyVertexBuffer, pipeVertexBuffer;
	private ShortBuffer drawListBuffer;
	
	//animation data arrays
	private static final float[] PIPE_ANIMATION = new float[]
	{
		20, 20, 16, 12, 8, 4, 0
	};
	
	//constants
	private static final PointF PIPE_POSITION = new PointF(77, 75);
	private static final float PIPE_LENGTH = 120f;
	
	public static final float PIPE_MIN_ANGLE = -105;
	public static final float PIPE_MAX_ANGLE = -75;
	private static final int DIR_LEFT = 0;
	private static final int DIR_RIGHT = 1;
	
	public BallThrower(GL2GameSurfaceRenderer renderer, World b2World, float x, float y)
	{
		init(renderer, x, y);
	}
	
	public BallThrower(GL2GameSurfaceRenderer renderer, World b2World, float x, float y, Bundle dataBundle)
	{
		init(renderer, x, y);
		
		// Reads back the keys written by getDataBundle; init runs first so the geometry exists
		// either way.
		pipeAngle = dataBundle.getFloat("pipeAngle");
		direction = dataBundle.getInt("direction");
	}
	
	public void init(GL2GameSurfaceRenderer renderer, float x, float y)
	{
		this.x = x;
		this.y = y;
		
		// This one quad serves both the back and the front layer in draw.
		bodyVertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 128, 256);
		pipeVertexBuffer = OpenGLUtils.createVertexBuffer(-32, 0, 32, 128);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void destroy()
	{
	}

	public Bundle getDataBundle()
	{
		Bundle dataBundle = new Bundle();
		
		dataBundle.putFloat("pipeAngle", pipeAngle);
		dataBundle.putInt("direction", direction);
		
		return dataBundle;
	}

	/**
	 * Projects a point 135 units (100 * 1.35) from the pivot along the pipe angle, relative to (x,
	 * y) but without PlayScreen.playObjectsRegPoint, unlike draw. For pipeAngle -90, cos is 0 and
	 * sin is -1, so the tip is (x + 77, y + 75 - 135) = (x + 77, y - 60). The recoil offset is
	 * ignored, so the tip follows the resting pivot.
	 */
	public PointF getPipTipPosition()
	{
		PointF tipPosition = new PointF();
		float angle = pipeAngle * OpenGLUtils.PI_BY_180;
		
		tipPosition.x = x + PIPE_POSITION.x + (float)Math.cos(angle) * (100 * 1.35f);
		tipPosition.y = y + PIPE_POSITION.y + (float)Math.sin(angle) * (100 * 1.35f);
		
		return tipPosition;
	}

	/**
	 * Only raises the flag; calling it while a recoil is running does not restart it.
	 */
	public void playPipeAnimation()
	{
		pipeAnimationRunning = true;
	}
	
	/**
	 * Call once per frame; each call moves the angle 0.5 degrees. Starting at -105 and going
	 * right, -74.5 is the first value above -75, so the first sweep reverses after 61 calls.
	 */
	public void update()
	{
		if(direction == DIR_LEFT)
		{
			pipeAngle -= 0.5;
			if(pipeAngle < PIPE_MIN_ANGLE)
				direction = DIR_RIGHT;
		}
		else
		{
			pipeAngle += 0.5;
			if(pipeAngle > PIPE_MAX_ANGLE)
				direction = DIR_LEFT;
		}
		
		if(pipeAnimationRunning)
		{
			// The half turn points the offset backward along the pipe, opposite the firing
			// direction.
			float angle = pipeAngle * OpenGLUtils.PI_BY_180 + (float)Math.PI;//added 180 degrees
			
			// Example: pipeAngle -90 gives a backward angle of 90 degrees, so frame 0 places the
			// pivot at (77, 75 + 20).
			calculatedPipPosition.x = PIPE_POSITION.x + (float)Math.cos(angle) * PIPE_ANIMATION[pipeAnimationFrame];
			calculatedPipPosition.y = PIPE_POSITION.y + (float)Math.sin(angle) * PIPE_ANIMATION[pipeAnimationFrame];
			
			pipeAnimationFrame++;
			// After the seventh frame, whose offset 0 leaves the pivot at PIPE_POSITION, the
			// animation stops and the index rewinds for the next shot.
			if(pipeAnimationFrame == PIPE_ANIMATION.length)
			{
				pipeAnimationRunning = false;
				pipeAnimationFrame = 0;
			}
		}
	}

	/**
	 * Maps the angle linearly, so -105 gives 0, -90 gives 0.5 and -75 gives 1; the half-step
	 * overshoot lets it fall slightly outside 0 to 1, to about -0.017 or 1.017.
	 */
	public float getAnglePercent()
	{
		return (pipeAngle - PIPE_MIN_ANGLE) / (PIPE_MAX_ANGLE - PIPE_MIN_ANGLE);
	}

	/**
	 * Paints the back layer, then the pipe, then the front layer, so the pipe sits between them.
	 * All three share drawListBuffer and the renderer's scratch matrices. Each vertex is 5 floats
	 * (20-byte stride), with position at float 0 and texture coordinates at float 3.
	 */
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		//draw body
		bodyVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, bodyVertexBuffer);
		
        bodyVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, bodyVertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// The model matrix translates to the registration point plus (x, y); the two multiplies
		// then give projection * view * model.
		Matrix.translateM(renderer.m_fIdentity, 0, PlayScreen.playObjectsRegPoint.x + x, PlayScreen.playObjectsRegPoint.y + y, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.THROWER_BACK]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		//draw rotating pipe
		pipeVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, pipeVertexBuffer);
		
	    pipeVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, pipeVertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, PlayScreen.playObjectsRegPoint.x + x + calculatedPipPosition.x, PlayScreen.playObjectsRegPoint.y + y + calculatedPipPosition.y, 1);
		// Rotating after translating in the model matrix spins the pipe about its pivot rather
		// than about the screen origin.
		Matrix.rotateM(renderer.m_fIdentity, 0, pipeAngle, 0, 0, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.THROWER_PIPE]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		//draw base
		bodyVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, bodyVertexBuffer);
		
        bodyVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, bodyVertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, PlayScreen.playObjectsRegPoint.x + x, PlayScreen.playObjectsRegPoint.y + y, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.THROWER_FRONT]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
}
