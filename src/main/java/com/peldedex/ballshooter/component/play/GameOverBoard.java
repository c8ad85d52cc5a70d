/*
 * Shows the game-over image at a fixed position and shrinks it into place with an ease-out tween
 * that ends at scale 1. update copies the tween's current value into scale and sets isComplete
 * when the tween reports its motion finished; draw applies that scale about the board's own
 * origin. Saving records scale and, while the board is still animating, the tween's time, so a
 * restored board resumes the shrink from the saved scale, or stays still if it had finished.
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

public class GameOverBoard
{
	private static final String TAG = "GameOverBoard";
	
	//variables
	public float x = 0;
	public float y = 0;
	/**
	 * Used only until the first update, after which the tween overwrites it with values starting
	 * from 3.
	 */
	private float scale = 2f;
	private float alpha = 1;
	public boolean isComplete = false;
	
	//data
	private Tween tween;
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	public GameOverBoard(GL2GameSurfaceRenderer renderer, float x, float y)
	{
		init(renderer, x, y);
		
		// Tween from scale 3 to 1 over 50 ms.
		tween = new Tween(new float[]{3}, new float[]{1}, 50, Tween.TYPE_EASE_OUT);
	}
	
	public GameOverBoard(GL2GameSurfaceRenderer renderer, float x, float y, Bundle dataBundle)
	{
		init(renderer, x, y);
		
		isComplete = dataBundle.getBoolean("isComplete");
		scale = dataBundle.getFloat("scale");
		
		// If the animation had finished, tween stays null, so update leaves the restored scale
		// unchanged.
		if(!isComplete)
		{
			// Starts from the saved scale rather than 3 and passes the saved tween time as the
			// third argument.
			tween = new Tween(new float[]{scale}, new float[]{1}, dataBundle.getInt("time"), Tween.TYPE_EASE_OUT);
		}
	}
	
	public void init(GL2GameSurfaceRenderer renderer, float x, float y)
	{
		this.x = x;
		this.y = y;
		
		vertexBuffer = OpenGLUtils.createVertexBuffer(-64, -256, 64, 256);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void destroy()
	{
		
	}
	
	public Bundle getDataBundle()
	{
		Bundle dataBundle = new Bundle();
		
		dataBundle.putFloat("scale", scale);
		
		if(! isComplete)
			dataBundle.putInt("time", tween.time);
		
		dataBundle.putBoolean("isComplete", isComplete);
		
		return dataBundle;
	}

	public void update()
	{
		if(tween != null)
		{
			tween.update();
			
			scale = tween.positions[0];
			// The tween keeps updating after it finishes; isComplete only latches true.
			if(tween.isMotionFinished)
				isComplete = true;
		}
	}

	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// Resets the shared alpha uniform to full opacity, because other objects, such as fading
		// particles, leave it lower.
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		
        vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, PlayScreen.playObjectsRegPoint.x + x, PlayScreen.playObjectsRegPoint.y + y, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		// Scaling the combined matrix on the right scales the quad about its translated origin,
		// and the z factor of 0 flattens its depth.
		Matrix.scaleM(renderer.m_fVPMatrix, 0, scale, scale, 0);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.GAME_OVER]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
}
