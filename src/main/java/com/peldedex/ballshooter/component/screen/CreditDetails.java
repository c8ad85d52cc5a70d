/*
 * Draws the credit screen as a vertical stack of three textured quads: a logo strip 128 units
 * tall, then two 1024-unit name panels, all placed relative to one movable position. Each quad has
 * its own vertex buffer, but all three share one index list. Each draw step points the position
 * and texture-coordinate attributes at its buffer and rebuilds the model matrix in the renderer's
 * scratch arrays. It then uploads the combined matrix and binds a texture taken from the
 * renderer's credit texture table.
 */
package com.peldedex.ballshooter.component.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;
import com.peldedex.ballshooter.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class CreditDetails {

	private static final String TAG = "CreditDetails";
	
	private FloatBuffer logoVertexBuffer;
	private FloatBuffer name1VertexBuffer;
	private FloatBuffer name2VertexBuffer;
	private ShortBuffer drawListBuffer;
	
	
	public PointF position;
	private float alpha = 1.0f;
	
	/**
	 * Not read inside this class; draw places the quads with fixed offsets instead.
	 */
	public float height = 1750;
	
	public CreditDetails(GL2GameSurfaceRenderer renderer, PointF position){
		this.position = position;

		logoVertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 128, 512);
		name1VertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 1024, 512);
		name2VertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 1024, 512);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();			
	}
	
	public void draw(GL2GameSurfaceRenderer renderer){
		/* Logo */
    	logoVertexBuffer.position(0);
    	// A stride of 20 bytes is five floats per vertex: three position floats, then two texture
    	// coordinates, which is why the texture pointer starts at float index 3 of the same
    	// buffer.
    	GLES20.glVertexAttribPointer(renderer.iPosition, 3,GLES20.GL_FLOAT,false, 20 ,logoVertexBuffer);
    	logoVertexBuffer.position(3);
    	GLES20.glVertexAttribPointer(renderer.iTexCoords,2,GLES20.GL_FLOAT,false, 20 , logoVertexBuffer);
    	// The logo step never sets iAlpha, so it inherits whatever alpha the previous draw left in
    	// the uniform; the two name steps set it explicitly.
    	Matrix.setIdentityM(renderer.m_fIdentity, 0);
    	Matrix.translateM(renderer.m_fIdentity, 0, position.x, position.y, 1.0f);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
    	GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.creditScreenTextures[TextureSource.CREDIT_LOGO]);
    	GLES20.glUniform1i(renderer.iTexLoc,0);
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		
    	/* First Name */
    	name1VertexBuffer.position(0);
    	GLES20.glVertexAttribPointer(renderer.iPosition, 3,GLES20.GL_FLOAT,false, 20 ,name1VertexBuffer);
    	name1VertexBuffer.position(3);
    	GLES20.glVertexAttribPointer(renderer.iTexCoords,2,GLES20.GL_FLOAT,false, 20 , name1VertexBuffer);
		GLES20.glUniform1f(renderer.iAlpha, alpha);
    	Matrix.setIdentityM(renderer.m_fIdentity, 0);
    	// Each quad starts where the previous ones end along y: with position.y = 100 the logo
    	// covers 100 to 228, the first name starts at 228 and the second at 228 + 1024 = 1252.
    	Matrix.translateM(renderer.m_fIdentity, 0, position.x, position.y + 128 , 1.0f);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
    	GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
    	// Texture unit 0 matches the sampler value 0 written to iTexLoc right after the bind.
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.creditScreenTextures[TextureSource.CREDIT_NAME1]);
    	GLES20.glUniform1i(renderer.iTexLoc,0);
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		/* Second Name */
    	name2VertexBuffer.position(0);
    	GLES20.glVertexAttribPointer(renderer.iPosition, 3,GLES20.GL_FLOAT,false, 20 ,name2VertexBuffer);
    	name2VertexBuffer.position(3);
    	GLES20.glVertexAttribPointer(renderer.iTexCoords,2,GLES20.GL_FLOAT,false, 20 , name2VertexBuffer);
		GLES20.glUniform1f(renderer.iAlpha, alpha);
    	Matrix.setIdentityM(renderer.m_fIdentity, 0);
    	Matrix.translateM(renderer.m_fIdentity, 0, position.x, position.y + 128 + 1024, 1.0f);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
    	GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.creditScreenTextures[TextureSource.CREDIT_NAME2]);
    	GLES20.glUniform1i(renderer.iTexLoc,0);
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    	
	}
	
	/**
	 * The textures come from the renderer's texture table and the buffers are plain references, so
	 * nothing is released here.
	 */
	public void destroy(){
		
	}
	
	
}
