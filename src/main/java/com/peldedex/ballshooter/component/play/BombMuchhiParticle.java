/*
 * Simulates one short-lived explosion fragment: it launches at speed 3 in a random direction,
 * falls under a gravity of 1 per update, and fades by 0.1 alpha per update. Once alpha reaches 0
 * it raises toBeRemoved and leaves removal to its owner. draw renders it at its position, rotated
 * to face its direction of travel, with the current alpha. Every field except toBeRemoved can be
 * saved with getDataBundle and restored through the Bundle constructor.
 */
package com.peldedex.ballshooter.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;
import com.peldedex.ballshooter.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BombMuchhiParticle
{

	private static final String TAG = "BombParticle";
	
	public float alpha = 1;
	public boolean toBeRemoved = false;
	private float angle = 0;
	
	/**
	 * Static, so every particle shares one quad, and each construction rebuilds it through init.
	 */
	private static FloatBuffer vertexBuffer;
	private static ShortBuffer drawListBuffer;
	
	private PointF position;
	private PointF velocity;
	
	private static final float GRAVITY = 1;

	public BombMuchhiParticle(GL2GameSurfaceRenderer renderer, PointF position)
	{
		this.position = new PointF(position.x, position.y);

		init(renderer);
		
		// Uniform in [-180, 180) degrees; for example, 0 gives a velocity of (3, 0) and 90 gives
		// (0, 3).
		angle = (float)Math.random() * 360 - 180;
		float angleInRads = angle * (float)Math.PI / 180;
		
		velocity = new PointF((float)Math.cos(angleInRads) * 3, (float)Math.sin(angleInRads) * 3);
	}

	public BombMuchhiParticle(GL2GameSurfaceRenderer renderer, Bundle dataBundle)
	{
		position = new PointF(dataBundle.getFloat("position.x"), dataBundle.getFloat("position.y"));
		
		alpha = dataBundle.getFloat("alpha");
		velocity = new PointF(dataBundle.getFloat("velocity.x"), dataBundle.getFloat("velocity.y"));
		angle = dataBundle.getFloat("angle");
		
		init(renderer);
	}

	public void init(GL2GameSurfaceRenderer renderer)
	{
		vertexBuffer = OpenGLUtils.createVertexBuffer(-1, 0, 1, 8);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}

	public void destroy()
	{
	}

	public Bundle getDataBundle()
	{
		Bundle dataBundle = new Bundle();

		dataBundle.putFloat("position.x", position.x);
		dataBundle.putFloat("position.y", position.y);
		dataBundle.putFloat("alpha", alpha);
		dataBundle.putFloat("velocity.x", velocity.x);
		dataBundle.putFloat("velocity.y", velocity.y);
		dataBundle.putFloat("angle", angle);
		
		return dataBundle;
	}

	public PointF getPosition()
	{
		// Returns the live PointF, so a caller that changes it moves the particle.
		return position;
	}

	public void update()
	{
		position.x += velocity.x;
		position.y += velocity.y;
		
		// The heading is taken from the velocity before gravity is added, so it matches the move
		// just applied.
		angle = (float) Math.atan2(velocity.y, velocity.x) * 180 / (float)Math.PI;

		velocity.y += GRAVITY;

		// Starting from 1, alpha reaches about 0 after ten updates, so a particle lasts roughly
		// ten frames.
		alpha -= 0.1;

		if (alpha <= 0)
			toBeRemoved = true;
	}

	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// Sets the shared alpha uniform, which stays in effect for later draws until something
		// resets it.
		GLES20.glUniform1f(renderer.iAlpha, alpha);

		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);

		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// Translates by position alone, without PlayScreen.playObjectsRegPoint.
		Matrix.translateM(renderer.m_fIdentity, 0, position.x, position.y, 1);
		Matrix.rotateM(renderer.m_fIdentity, 0, angle, 0, 0, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.BOMB_PARTICLE]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
	}
}
