/*
 * Draws a textured quad whose shape comes from a texture rectangle, and detects taps inside a
 * separate touch rectangle; both rectangles are offset by the public x and y. Touch handling is
 * latched: onTouchEvent sets a flag when a finger lifts inside the area, the game loop reads it
 * through getIsTouched, and update clears it. Within a frame the flag must therefore be read
 * before update runs, or the tap is lost. Drawing uses the same attribute, matrix and texture
 * steps as the other screen components and overwrites the renderer's matrix arrays.
 */
package com.peldedex.ballshooter.component.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class InnockButton{

	private static final String TAG = "InnockButton";
	
	private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    
    public float x = 0;
    public float y = 0;
    
    private boolean isTouched = false;
    
    private int texture;
    private float alpha = 1.0f;
    
    /**
     * Touch area is relative to the button's x and y and is independent of the drawn quad.
     */
    private RectF touchRect;
    private RectF textureRect;
    
    public InnockButton(GL2GameSurfaceRenderer renderer,float _x, float _y, int texture,RectF touchRect,RectF textureRect){
    	
    	
    	// Set the button position
    	x = _x;
    	y = _y ;
    	
    	this.touchRect = touchRect;
    	this.textureRect = textureRect;
    	
    	this.texture = texture ;
    	
		// The quad geometry comes only from textureRect; touchRect is used only for hit testing.
		vertexBuffer = OpenGLUtils.createVertexBuffer(textureRect.top, textureRect.left, textureRect.bottom, textureRect.right);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		
		init(renderer);
		
    }
    
    public void init(GL2GameSurfaceRenderer renderer){
    	
    }
    
    public Bundle getDataBundle(){
    	Bundle b = new Bundle();
    	
    	return b;
    }
    
    public void setTexture(int texture){
    	this.texture = texture;
    }
    
    public void setAlpha(float alpha){
    	this.alpha = alpha;
    }
    
    public boolean getIsTouched()
    {
		return isTouched;
    }
    
    public void update(){
    	
    	
    	isTouched = false;
    }
    
    public void onTouchEvent(int touchEvent, PointF location)
    {
		// Only a lift counts as a press, so a finger that goes down inside and lifts outside does
		// nothing.
		if(touchEvent == MotionEvent.ACTION_UP)
		{
		    // Bounds are strict: with x = 100 and touchRect.left 0, right 200, a lift at x 150
		    // hits, while one at exactly 100 or 300 misses.
		    if(location.x > x + touchRect.left 
		    	&& location.x  < x + touchRect.right 
		    	&& location.y > y + touchRect.top  
		    	&& location.y < y + touchRect.bottom )
		    {
		    	isTouched = true;
		    }
		}
    }
	
    

    public void draw(GL2GameSurfaceRenderer renderer)
    {
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
    	// Prepare the triangle data
    	vertexBuffer.position(0);
    	GLES20.glVertexAttribPointer(renderer.iPosition, 3,GLES20.GL_FLOAT,false, 20 ,vertexBuffer);
    	
    	
    	// Prepare the texturecoordinates
    	vertexBuffer.position(3);
    	GLES20.glVertexAttribPointer(renderer.iTexCoords,2,GLES20.GL_FLOAT,false, 20 , vertexBuffer);
    	
    	// Apply the projection and view transformation
    	Matrix.setIdentityM(renderer.m_fIdentity, 0);
    	Matrix.translateM(renderer.m_fIdentity, 0, x, y, 1.0f);
    	
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
    	GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
    	
    	// Activate the texture
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
    	GLES20.glUniform1i(renderer.iTexLoc,0);
    	
    	// Draw the quad
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    	
    }
	
}
