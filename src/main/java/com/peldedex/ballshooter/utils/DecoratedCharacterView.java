/*
 * Draws a string as a row of textured quads, one texture per character, for labels such as scores.
 * Each character is looked up in textureMap, and its position there picks the texture ID from
 * itextIDs. The quads are laid out left to right at a fixed advance of graphicWidth and shifted by
 * the horizontal and vertical alignment around x and y. Changing the value, textures, position or
 * scale recomputes the cached texture list and draw origin, and the state can be saved to and
 * restored from a Bundle.
 */
package com.peldedex.ballshooter.utils;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class DecoratedCharacterView {
    private static final String TAG = "DecoratedCharacterView";
    public float x = 0;
    public float y = 0;
    private float scale = 1;
    public float alpha = 1;
    private int graphicWidth;
    private int graphicHeight;
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private String textureMap;
    private int[] itextIDs;
    private int[] textureDrawIDs;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;
    public static final int ALIGN_CENTER = 5;
    private int hAlign = ALIGN_LEFT;
    private int vAlign = ALIGN_TOP;
    private String value = "";
    /**
     * Unscaled row width, the character count times graphicWidth; alignment multiplies it by
     * scale.
     */
    private float width = 0;
    private float drawX = 0;
    private float drawY = 0;

    public DecoratedCharacterView(GL2GameSurfaceRenderer renderer, float x, float y, String value, String textureMap, int[] itextIDs, int gBW, int gBH, int gW, int gH, int hAlign, int vAlign) {
        this.x = x;
        this.y = y;
        // value has to be set before init, because init builds the texture list from it; the
        // Bundle constructor keeps the same order.
        this.value = value;
        init(renderer, textureMap, itextIDs, gBW, gBH, gW, gH, hAlign, vAlign);
    }

    public DecoratedCharacterView(GL2GameSurfaceRenderer renderer, Bundle b, String textureMap, int[] itextIDs, int gBW, int gBH, int gW, int gH, int hAlign, int vAlign) {
        this.x = b.getFloat("x");
        this.y = b.getFloat("y");
        this.scale = b.getFloat("scale");
        this.alpha = b.getFloat("alpha");
        this.value = b.getString("value");
        init(renderer, textureMap, itextIDs, gBW, gBH, gW, gH, hAlign, vAlign);
    }

    public void init(GL2GameSurfaceRenderer renderer, String textureMap, int[] itextIDs, int gBW, int gBH, int gW, int gH, int hAlign, int vAlign) {
        this.graphicWidth = gW;
        this.graphicHeight = gH;
        // Alignments are stored before arrangeDrawTextureList so that the draw position it
        // computes uses them.
        this.hAlign = hAlign;
        this.vAlign = vAlign;
        this.itextIDs = itextIDs;
        this.textureMap = textureMap;
        vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, gBH, gBW);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
        arrangeDrawTextureList();
    }

    public Bundle getDataBundle() {
        Bundle b = new Bundle();
        b.putFloat("x", x);
        b.putFloat("y", y);
        b.putFloat("scale", scale);
        b.putFloat("alpha", alpha);
        b.putString("value", value);
        return b;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
        calculateDrawPosition();
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
        calculateDrawPosition();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        calculateDrawPosition();
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns whether the texture list was rebuilt.
     */
    public boolean setValue(String value) {
        if (this.value != value) {
            this.value = value;
            arrangeDrawTextureList();
            return true;
        }
        return false;
    }

    public void setTextureIds(int[] itextIDs) {
        this.itextIDs = itextIDs;
        arrangeDrawTextureList();
    }

    /**
     * Every character of value must appear in textureMap, and itextIDs must hold an ID at each
     * index textureMap can give. Example: with textureMap "0123456789" and value "42", the list is
     * itextIDs[4], itextIDs[2] and width is 2 * graphicWidth.
     */
    private void arrangeDrawTextureList() {
        int len = value.length();
        textureDrawIDs = new int[len];
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            int index = textureMap.indexOf(c);
            textureDrawIDs[i] = itextIDs[index];
        }
        width = len * graphicWidth;
        calculateDrawPosition();
    }

    /**
     * Example with graphicWidth 30, graphicHeight 40, value "120" and scale 1: width is 90, so x
     * 500 gives drawX 500 for left, 410 for right and 455 for center. Vertically, y 300 gives 300
     * for top, 260 for bottom and 280 for center. An alignment constant a switch does not handle
     * leaves that coordinate unchanged.
     */
    private void calculateDrawPosition() {
        switch (hAlign) {
            case ALIGN_LEFT:
                this.drawX = this.x;
                break;

            case ALIGN_RIGHT:
                this.drawX = this.x - (width * scale);
                break;

            case ALIGN_CENTER:
                this.drawX = this.x - (width * scale / 2);
                break;
        }
        switch (vAlign) {
            case ALIGN_TOP:
                this.drawY = this.y;
                break;

            case ALIGN_BOTTOM:
                this.drawY = this.y - (graphicHeight * scale);
                break;

            case ALIGN_CENTER:
                this.drawY = this.y - (graphicHeight * scale / 2);
                break;
        }
    }

    private int getNthDigit(int number, int base, int n) {
        return (int) (number / Math.pow(base, n - 1) % base);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glUniform1f(renderer.iAlpha, alpha);
        for (int i = 0; i < textureDrawIDs.length; i++) {
            // Position and texture coordinates share one interleaved buffer: each vertex is 5
            // floats, a 20-byte stride, with the position at float 0 and the texture coordinates
            // from float 3.
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
            Matrix.setIdentityM(renderer.m_fIdentity, 0);
            // Each quad moves right by one scaled advance; in the example above the quads start at
            // 410, 440 and 470.
            Matrix.translateM(renderer.m_fIdentity, 0, drawX + (graphicWidth * i * scale), drawY, 1.0f);
            Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
            Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
            // Scales the quad's own x and y by scale and zeroes its z, after the view and
            // projection matrices are combined.
            Matrix.scaleM(renderer.m_fVPMatrix, 0, scale, scale, 0f);
            GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureDrawIDs[i]);
            GLES20.glUniform1i(renderer.iTexLoc, 0);
            // Six indices draw the quad as two triangles.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        }
    }

    public void destroy() {
        textureDrawIDs = null;
        vertexBuffer = null;
        drawListBuffer = null;
    }
}
