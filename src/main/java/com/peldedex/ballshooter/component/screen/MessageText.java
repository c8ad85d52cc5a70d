/*
 * Lays out a possibly multi-line string once in a 512 by 256 bitmap with a fixed paint and uploads
 * it as a GL texture. Each frame, draw shows that texture on a quad of the same size at the public
 * x and y. All layout happens in the constructor, and draw only reuses the texture. destroy
 * deletes the texture and recycles the bitmap, after which neither draw nor loadTexture can be
 * used.
 */
package com.peldedex.ballshooter.component.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MessageText {

	private static final String TAG = "MessageText";
	
	private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    private int[] itextIDs = new int[1];
    
    private Paint txtPaint;
    private Bitmap textureBitmap;
    private Canvas bmpCanvas;
    
    public float x = 0;
    public float y = 0;
	
    public MessageText(GL2GameSurfaceRenderer renderer, float x, float y, String txt){

    	this.x = x;
    	this.y = y;
    	
		// Quad height 256 and width 512 match the bitmap dimensions created below.
		vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 256, 512);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		
        txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        txtPaint.setTextSize(32);
        txtPaint.setAntiAlias(true);
        txtPaint.setColor(Color.parseColor("#F2C900"));
		
        textureBitmap = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
        textureBitmap.eraseColor(0x00000000);
        
        bmpCanvas = new Canvas();
        bmpCanvas.setBitmap(textureBitmap);
		
        Rect txtBounds = new Rect();
        
		/* divide string into lines */
		String[] lines = txt.split("\n");
		float lineSpaceOffset = 5;
		
		/* get the y position of the first line of texts. (Text is centered vertically) */
		float textY;
		// Only the first line's bounds set the line height, and every line is spaced by that
		// value; an empty string still splits into one empty line, giving a height of 0.
		txtPaint.getTextBounds(lines[0], 0, lines[0].length(), txtBounds);
		float textHeight = txtBounds.height();
		float linesHeight = textHeight * lines.length;
		linesHeight += (lines.length-1) * lineSpaceOffset;
		textY = 100.0f - (linesHeight)/2 + textHeight;
		
		for(int i = 0; i < lines.length; i++){
			/* Get the line width for horizontal centering */
	        txtPaint.getTextBounds(lines[i], 0, lines[i].length(), txtBounds);
			float textX = (400-txtBounds.width())/2;
			float lineY = (textHeight + lineSpaceOffset) * i + textY;
			Log.d(TAG, "textY" + lineY);
	        
	        bmpCanvas.drawText(lines[i], textX, lineY, txtPaint);
		}
        
        
		loadTexture(renderer);
    }
    
    public void loadTexture(GL2GameSurfaceRenderer renderer){
		// The bitmap is kept after upload, so this can be called again to recreate the texture
		// until destroy recycles it.
		itextIDs[0] = OpenGLUtils.LoadTexture(textureBitmap, false);
    }
    
    public void draw(GL2GameSurfaceRenderer renderer){
    	
    	vertexBuffer.position(0);
    	GLES20.glVertexAttribPointer(renderer.iPosition, 3,GLES20.GL_FLOAT,false, 20 ,vertexBuffer);
    	vertexBuffer.position(3);
    	GLES20.glVertexAttribPointer(renderer.iTexCoords,2,GLES20.GL_FLOAT,false, 20 , vertexBuffer);
    	
    	Matrix.setIdentityM(renderer.m_fIdentity, 0);
    	Matrix.translateM(renderer.m_fIdentity, 0, x, y, 1.0f);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
    	GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
    	
    	// Activate the texture
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
    	GLES20.glUniform1i(renderer.iTexLoc,0);
    	
    	// Draw the quad
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }
    
	public void destroy(){
		GLES20.glDeleteTextures(1, itextIDs,0);
		itextIDs = null;
		textureBitmap.recycle();
		
		vertexBuffer = null;
		drawListBuffer = null;
	}
    
}
