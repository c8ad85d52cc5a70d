/*
 * Renders one fixed string into a 128x32 ARGB bitmap, uploads it as an OpenGL texture and draws it
 * as a textured quad translated to (x, y). The constructor draws a shifted storkePaint copy and
 * then the main text, moves x for right or center alignment and loads the texture. draw binds the
 * quad's buffers, builds the matrix in the renderer's shared matrices and re-uploads the bitmap
 * each time. destroy frees the texture and bitmap, so draw must not follow it.
 */
package com.peldedex.ballshooter.component.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ScoreText {
    /********************CLASS VARIABLES*******************/
    private static final String TAG = "ScoreText";

    /**
     * Any alignMode other than ALIGN_RIGHT or ALIGN_CENTER leaves x unchanged, so x is then the
     * left edge.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_CENTER = 2;

    //OPENGL
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    //TEXTURE
    private int[] itextIDs;

    //WORLD & DRAWING POSITION
    public float x = 0;
    public float y = 0;

    //FONT
    private Paint txtPaint;
    private Paint storkePaint;

    //SCORE TEXT
    private Canvas bmpCanvas;
    private Bitmap textureBitmap;

    /*********************CONSTUCTOR**********************/
    public ScoreText(GL2GameSurfaceRenderer renderer, float x, float y, int alignMode, float txtSize, String txt) {
        itextIDs = new int[1];

        this.x = x;
        this.y = y;

        vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 32, 128);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();

        txtPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextSize(txtSize);
        txtPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        txtPaint.setStrokeWidth(1);
        txtPaint.setAntiAlias(true);
        txtPaint.setColor(Color.parseColor("#FFBD1A"));

        storkePaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        storkePaint.setTextSize(txtSize);
        storkePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        storkePaint.setStrokeWidth(1);
        txtPaint.setAntiAlias(true);
        storkePaint.setColor(Color.parseColor("#3A1402"));

        // The canvas clips text that reaches past 128 by 32 pixels, and eraseColor(0) makes every
        // uncovered pixel fully transparent.
        textureBitmap = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
        textureBitmap.eraseColor(0);

        bmpCanvas = new Canvas();
        bmpCanvas.setBitmap(textureBitmap);

        Rect txtRect = new Rect();
        txtPaint.getTextBounds(txt, 0, txt.length(), txtRect);

        // storkePaint is drawn first, one pixel right and two pixels lower, so the main text drawn
        // next lies on top of it. The baseline is the bounds height: bounds 20 high put the main
        // baseline at 20 and the storkePaint copy at 22.
        bmpCanvas.drawText(txt, 1, txtRect.height() + 2, storkePaint);
        bmpCanvas.drawText(txt, 0, txtRect.height(), txtPaint);

        // A 60-pixel-wide text at x 100 starts at 40 for ALIGN_RIGHT and at 70 for ALIGN_CENTER;
        // the halving is integer division, so a width of 61 shifts by 30.
        if(alignMode == ALIGN_RIGHT)
            this.x -= txtRect.width();
        else if(alignMode == ALIGN_CENTER)
            this.x -= (txtRect.width() / 2);

        loadTexture(renderer);
    }

    /************************METHODS**********************/
    public void loadTexture(GL2GameSurfaceRenderer renderer) {
        itextIDs[0] = OpenGLUtils.LoadTexture(textureBitmap, false);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        // Vertices are interleaved with five floats each, a 20-byte stride: three position floats
        // at offset 0 and two texture coordinates starting at float 3.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, x, y, 1);

        // Overwrites the renderer's shared scratch matrices with projection times view times the
        // translation, so the quad moves by (x, y) at z 1.
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
        // Uploads the whole bitmap into the bound texture on every draw, which needs textureBitmap
        // not yet recycled.
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, textureBitmap);
        GLES20.glUniform1i(renderer.iTexLoc, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public void destroy() {
        GLES20.glDeleteTextures(1, itextIDs, 0);
        itextIDs = null;

        textureBitmap.recycle();

        vertexBuffer = null;
        drawListBuffer = null;
    }
}
