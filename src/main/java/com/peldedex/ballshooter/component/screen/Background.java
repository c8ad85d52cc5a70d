/*
 * Draws one textured rectangle at a movable position using the renderer's shader handles and
 * matrices. The constructor builds the interleaved vertex buffer and the index list once. Each
 * draw binds them, builds a translate-only model matrix and combines it with the renderer's view
 * and projection in the renderer's own matrix arrays, then issues one indexed draw of two
 * triangles. destroy only drops the buffer references, so draw must not be called after it.
 */
package com.peldedex.ballshooter.component.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Background {

	private static final String TAG = "Background";
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	private int texture;
	
	public PointF position = new PointF();
	private float alpha = 1.0f;
	
	public Background(GL2GameSurfaceRenderer renderer, PointF position, PointF dimention , int texture){
		this.texture = texture;
		// The caller's PointF is stored by reference, so moving that point elsewhere also moves
		// the background.
		this.position = position;

		// The height is passed before the width, the same top, left, bottom, right order
		// InnockButton uses for its texture rectangle.
		vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, dimention.y, dimention.x);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();			

	}
	
	public void setTexture(int texture){
		this.texture = texture;
	}
	
	public void draw(GL2GameSurfaceRenderer renderer){

		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
    	// Prepare the triangle data
    	vertexBuffer.position(0);
    	GLES20.glVertexAttribPointer(renderer.iPosition, 3,GLES20.GL_FLOAT,false, 20 ,vertexBuffer);
    	
    	
    	// Prepare the texturecoordinates
    	vertexBuffer.position(3);
    	GLES20.glVertexAttribPointer(renderer.iTexCoords,2,GLES20.GL_FLOAT,false, 20 , vertexBuffer);
    	
    	// Apply the projection and view transformation
    	Matrix.setIdentityM(renderer.m_fIdentity, 0);
    	Matrix.translateM(renderer.m_fIdentity, 0, position.x, position.y, 1.0f);
    	
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
    	GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
    	
    	// Activate the texture
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
    	GLES20.glUniform1i(renderer.iTexLoc,0);
    	
    	// Draw the quad
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    	
	}
	
	public void destroy(){
		vertexBuffer = null;
		drawListBuffer = null;
	}
	
	
}
