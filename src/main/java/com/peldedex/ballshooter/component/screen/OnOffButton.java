/*
 * Draws a two-state toggle as one textured quad and picks the on or off texture from its current
 * state each frame. A touch inside the size rectangle flips the state and raises a changed flag.
 * The game loop reads getIsOn and getIsStateChanged, then calls update to clear the flag, so the
 * flag lasts only until that call. The drawn quad's extent comes from dimension, while hit testing
 * uses size, so the two can differ.
 */
package com.peldedex.ballshooter.component.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class OnOffButton {
    private static final String TAG = "OnOffButton";
    
    private PointF position;
    
    private int onTextureID;
    private int offTextureID;
    
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    
    private PointF size;
    
    private float alpha = 1.0f;
    
    private boolean isStateChanged = false;
    private boolean isOn = true;
    
    
    public OnOffButton(GL2GameSurfaceRenderer renderer, PointF position, PointF size, boolean isOn, PointF dimension, int onTextureID, int offTextureID)
    {
	this.position = position;
	this.isOn = isOn;
	this.onTextureID = onTextureID;
	this.offTextureID = offTextureID;
	this.size = size;
	
	vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, dimension.y, dimension.x);
	
	// The order of vertexrendering for a quad
        short[] drawOrder = { 0, 1, 2, 0, 2, 3 }; 

        // Two bytes per short. GL needs a direct buffer in native byte order, and rewinding to 0
        // makes the draw call start at the first index.
        ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);
    }
    
    
    public void setTextures(int onTextureID, int offTextureID){
	this.onTextureID = onTextureID;
	this.offTextureID = offTextureID;
    }
    
    
    public boolean getIsStateChanged()
    {
	return isStateChanged;
    }
    
    public boolean getIsOn()
    {
	return isOn;
    }
    
    
    public void update()
    {
	isStateChanged = false;
    }
   
    
    /**
     * Every event passed in toggles the state with no check of the action, so forwarding both the
     * down and the up of one tap toggles twice. With position (10, 20) and size (100, 50), the
     * point (50, 40) toggles and (110, 40) does not.
     */
    public void onTouchEvent(PointF location)
    {
        if(location.x > this.position.x 
                && location.x  < this.position.x + this.size.x 
                && location.y > this.position.y  
                && location.y < this.position.y + this.size.y )
        {
	    isOn = !isOn;
            isStateChanged = true;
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
	Matrix.translateM(renderer.m_fIdentity, 0, position.x, position.y, 1.0f);
	
	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
	GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
	
	// Activate the texture
	if(isOn)
	{
	     GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, onTextureID);
	} else
	{
	     GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, offTextureID);
	}
	
	GLES20.glUniform1i(renderer.iTexLoc,0);
	
	// Draw the quad
	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }
    
    
    public void destroy()
    {
	vertexBuffer = null;
	drawListBuffer = null;
    }
}
