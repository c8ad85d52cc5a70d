/*
 * Draws one 16×16 textured quad, centred on (x, y), with its own alpha. The texture is chosen by
 * the colour type. The owning BallBlastEffect sets x, y and alpha every frame, so this class only
 * renders them.
 */
package com.peldedex.ballshooter.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;
import com.peldedex.ballshooter.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import static android.opengl.GLES20.*;

public class BallBlastEffectParticle {

    private static final String TAG = "BallBlastEffectParticle";

    /**
     * These values equal BallBlastEffect's TYPE constants, because BallBlastEffect passes its type
     * straight into the constructor.
     */
    public static final int TYPE_BLUE = 1;
    public static final int TYPE_GOLD = 2;
    public static final int TYPE_GREEN = 3;
    public static final int TYPE_RED = 4;
    public static final int TYPE_SILVER = 5;

    public float x = 0, y = 0 ;
    public float alpha = 1;
    public int type;

    /**
     * The buffers are static and shared by all particles, and each constructor call replaces them.
     */
    private static FloatBuffer vertexBuffer;
    private static ShortBuffer drawListBuffer;

    public BallBlastEffectParticle(GL2GameSurfaceRenderer glsRenderer, int type, float x, float y) {

        this.x = x;
        this.y = y;
        this.type = type;

        // Corners from -8 to 8 centre the quad on the translated point.
        vertexBuffer = OpenGLUtils.createVertexBuffer(-8, -8, 8, 8);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();

    }

    public void draw(GL2GameSurfaceRenderer glsRenderer){

        vertexBuffer.position(0);
        // Each vertex holds 5 floats, a 20-byte stride; offset 3 skips the xyz floats to reach the
        // texture coordinates.
        glVertexAttribPointer(glsRenderer.iPosition, 3, GLES20.GL_FLOAT, false, 5*4, vertexBuffer);
        vertexBuffer.position(3);
        glVertexAttribPointer(glsRenderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5*4, vertexBuffer);

        Matrix.setIdentityM(glsRenderer.m_fIdentity, 0);
        // Depth 1 matches the other play objects' translations.
        Matrix.translateM(glsRenderer.m_fIdentity, 0, this.x, this.y, 1);
        // This rebuilds the renderer's shared projection × view × model matrix for this particle.
        Matrix.multiplyMM(glsRenderer.m_fVPMatrix, 0, glsRenderer.m_fViewMatrix, 0, glsRenderer.m_fIdentity, 0);
        Matrix.multiplyMM(glsRenderer.m_fVPMatrix, 0, glsRenderer.m_fProjMatrix, 0, glsRenderer.m_fVPMatrix, 0);
        glUniformMatrix4fv(glsRenderer.iVPMatrix, 1, false, glsRenderer.m_fVPMatrix, 0);

        // The fade set by BallBlastEffect.update reaches the shader here.
        glUniform1f(glsRenderer.iAlpha, this.alpha);

        int imageIndex = 0;
        // A type outside 1 to 5 leaves the texture index at 0.
        switch(this.type){
            case TYPE_BLUE:
                imageIndex = TextureSource.BALL_BLAST_PARTICLE_BLUE;
                break;
            case TYPE_GOLD:
                imageIndex = TextureSource.BALL_BLAST_PARTICLE_GOLD;
                break;
            case TYPE_GREEN:
                imageIndex = TextureSource.BALL_BLAST_PARTICLE_GREEN;
                break;
            case TYPE_RED:
                imageIndex = TextureSource.BALL_BLAST_PARTICLE_RED;
                break;
            case TYPE_SILVER:
                imageIndex = TextureSource.BALL_BLAST_PARTICLE_SILVER;
                break;

        }
        glBindTexture(GL_TEXTURE_2D, glsRenderer.textureSource.playScreenTextures[imageIndex]);
        // The sampler reads texture unit 0.
        glUniform1i(glsRenderer.iTexLoc, 0);

        // Six indices draw the quad as two triangles.
        glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

    }

    public void destroy() {

    }

    public void update() {



    }

}
