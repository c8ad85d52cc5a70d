/*
 * Draws a spinning indicator: a 64 by 64 quad centred on its own origin, textured with the
 * renderer's common progress circle and turned by an angle that grows on each update. The caller
 * sets the spin speed by how often it calls update. Like the other screen components, draw
 * overwrites the renderer's matrix arrays.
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

public class ProgressAnimation {

	private static final String TAG = "ProgressAnimation";
	
	
	public PointF position = new PointF();
	
	private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    
    private float angleInDegree = 0.0f;
    
    
	public static final int TYPE_FULL_SCREEN = 0;
	public static final int TYPE_GENERAL_POPUP = 1;
	public static final int TYPE_QUIT_POPUP = 2;
	
	
	public ProgressAnimation(GL2GameSurfaceRenderer renderer, PointF position){
		
		this.position = position;
		
		// Corners at -32 and 32 put the quad's centre at the origin, so the rotation in draw turns
		// it in place instead of swinging it around a corner.
		vertexBuffer = OpenGLUtils.createVertexBuffer(-32, -32, 32, 32);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public void update(){
		// At ten degrees per call, one full turn takes 36 updates; the angle is never wrapped back
		// to 0.
		angleInDegree += 10.0f;
		
	}
	
	public void draw(GL2GameSurfaceRenderer renderer){
		
        // Prepare the triangle data
    	vertexBuffer.position(0);
    	GLES20.glVertexAttribPointer(renderer.iPosition, 3,GLES20.GL_FLOAT,false, 20 ,vertexBuffer);
    	
    	
    	// Prepare the texturecoordinates
    	vertexBuffer.position(3);
    	GLES20.glVertexAttribPointer(renderer.iTexCoords,2,GLES20.GL_FLOAT,false, 20 , vertexBuffer);
    	Matrix.setIdentityM(renderer.m_fIdentity, 0);
    	
    	Matrix.translateM(renderer.m_fIdentity, 0, position.x, position.y, 1.0f);
    	// Rotating after translating applies the rotation first in the vertex's own space, so the
    	// quad spins about its centre and is then moved to position.
    	Matrix.rotateM(renderer.m_fIdentity, 0, angleInDegree, 0.0f, 0.0f, 1.0f);
    	
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
    	GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
    	
    	// Activate the texture
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.commonTextures[TextureSource.PROGRESS_ANIMATION_CIRCLE]);
    	GLES20.glUniform1i(renderer.iTexLoc,0);
    	
    	// Draw the quad
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    	
	}
	
	public void destroy(){
		
		
	}
	
}
